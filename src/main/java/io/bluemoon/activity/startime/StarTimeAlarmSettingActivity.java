/*
 * Edits the star-time alarms for the current artist. The member rows and the select-all state
 * arrive from StarTimeAlarmHelper's listener and are applied on the UI thread. The early-minutes
 * spinner reads and writes the helper's stored AlarmTime. When that value really changes, the
 * adapter resets the alarms it has added. Select-all adds or removes every alarm, chosen by the
 * button's selected state.
 */
package io.bluemoon.activity.startime;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.helper.AlarmTime;
import io.bluemoon.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Star-time alarm settings: one row per member with AM and PM toggles (AdapterStarTime), a
 * select-all button, and how many minutes early the alarms ring.
 */
public class StarTimeAlarmSettingActivity extends FandomBaseActivity implements View.OnClickListener {
	public View butSelectAll;
	AdapterStarTime adapter;
	Spinner spAlarmOffset;

	public StarTimeAlarmSettingActivity() {
		super(R.layout.activity_startime_alarm_setting);
	}

	public static void startActivity(FandomBaseActivity activity) {
		Bundle args = new Bundle();
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		CommonUtil.startActivity(activity, StarTimeAlarmSettingActivity.class, args);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.starTimeAlarmSetting);

		butSelectAll = findViewById(R.id.butSelectAll);
		butSelectAll.setOnClickListener(this);

		adapter = new AdapterStarTime(this);
		((ListView) findViewById(R.id.lvStarTime)).setAdapter(adapter);

		initOffsetSpinner();

		StarTimeAlarmHelper.getStarTimeAlarmList(this, getArtistID(), new StarTimeAlarmHelper.onGetStartTimeAlarmListListener() {
			@Override
			public void onSuccess(final ArrayList<StarTimeDTO> arrStarTime, final boolean isAllSelected) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.clear();
						adapter.addAll(arrStarTime);
						// An empty list never shows select-all as selected, even when the helper
						// reports all selected.
						butSelectAll.setSelected(isAllSelected && !arrStarTime.isEmpty());
					}
				});
			}
		});
	}

	private void initOffsetSpinner() {
		// Labels are built in AlarmTime order, so a spinner position equals the enum ordinal used
		// in setSelection and in times[position].
		final AlarmTime[] times = AlarmTime.values();
		ArrayList<String> labels = new ArrayList<String>();
		for (AlarmTime t : times) {
			labels.add(getString(R.string.alarmOffsetMin, t.min));
		}
		spAlarmOffset = (Spinner) findViewById(R.id.spAlarmOffset);
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, labels);
		spAlarmOffset.setAdapter(spAdapter);
		// Selects the stored offset without animation before the listener is attached.
		spAlarmOffset.setSelection(StarTimeAlarmHelper.getAlarmOffsetTime(this).ordinal(), false);
		spAlarmOffset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinners can report the current selection on layout. Comparing with the stored
				// value keeps that callback from rewriting the setting or resetting alarms.
				if (times[position] != StarTimeAlarmHelper.getAlarmOffsetTime(StarTimeAlarmSettingActivity.this)) {
					StarTimeAlarmHelper.setAlarmOffsetTime(StarTimeAlarmSettingActivity.this, times[position].name());
					adapter.resetAddedAlarmTime();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The button's selected state picks the action: selected removes every alarm, unselected
		// adds them all.
		if (v.getId() == R.id.butSelectAll) {
			if (butSelectAll.isSelected()) {
				adapter.removeAllAlarm();
			} else {
				adapter.addAllAlarm();
			}
		}
	}
}
