/*
 * Hosts the voice collection fragment declared in its layout and shows a back arrow in the bar.
 * startActivity packs the fandom info DTO and a select-mode flag into a Bundle and launches this
 * activity through CommonUtil. setThrowArgument copies the flag into the fragment and switches the
 * title when select mode is on.
 */
package io.bluemoon.activity.voiceCollection;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class VoiceCollectionActivity extends FandomBaseActivity {
	private Fm_VoiceCollectionMain fm;


	public VoiceCollectionActivity(){
		super(R.layout.activity_voice_collection);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHomeAsUpIndicator_Back();
	}

	/**
	 * The DTO is stored under FandomInfoBaseDTO.CLASS_NAME and the flag under "isSelectMode", the
	 * key setThrowArgument reads back.
	 */
	public static void startActivity(FragmentActivity activity, FandomInfoBaseDTO baseInfoDTO, boolean isSelectMode) {
		Bundle b = new Bundle();
		b.putParcelable(FandomInfoBaseDTO.CLASS_NAME, baseInfoDTO);
		b.putBoolean("isSelectMode", isSelectMode);

		CommonUtil.startActivity(activity, VoiceCollectionActivity.class, b);
	}

	@Override
	public void setThrowArgument(Bundle b) {
		super.setThrowArgument(b);
		// The fragment comes from the layout by id. The flag only affects its mode if this runs
		// before the fragment's first onActivityCreated, the only place that reads it.
		fm= (Fm_VoiceCollectionMain) getSupportFragmentManager().findFragmentById(R.id.fm_voicecollection);
		fm.isSelectMode = b.getBoolean("isSelectMode");

		if(fm.isSelectMode) setTitle(getString(R.string.voiceChoose));
	}

}
