package io.bluemoon.activity.scrap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

import java.util.ArrayList;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

/**
 * Scraps a post (or a star photo) into one of the user's collections: the collections are listed
 * with their item counts, those already holding the item checked; a tap adds the item, and a new
 * collection can be made, the item going straight into it.
 */
public class ScrapActivity extends FandomBaseActivity {
	private ScrapItemDTO scrapItemDTO;
	private AdapterCollection adapter;
	private RequestBundle<ScrapCollectionDTO> requestBundle;

	public ScrapActivity() {
		super(R.layout.activity_scrap);
	}

	public static void startActivityScrapItem(FandomBaseActivity activity, ScrapItemDTO scrapItemDTO) {
		Intent intent = new Intent(activity, ScrapActivity.class);
		intent.putExtra(ScrapItemDTO.NAME, scrapItemDTO);
		activity.startActivity(intent);
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);
		scrapItemDTO = bundle.getParcelable(ScrapItemDTO.NAME);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.scrap_timeline);
		if (scrapItemDTO == null || scrapItemDTO.itemType == null) {
			finish();
			return;
		}
		RecyclerView rvCollections = (RecyclerView) findViewById(R.id.rvCollections);
		rvCollections.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AdapterCollection();
		rvCollections.setAdapter(adapter);
		requestBundle = new RequestBundle<>(this, rvCollections, adapter);
		findViewById(R.id.butNewCollection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewCollectionDialog();
			}
		});
		getCollectionList();
	}

	/** The whole list again, the counts and checks as the server has them now. */
	private void getCollectionList() {
		requestBundle.reset();
		requestBundle.isClearAdapter_BeforeAddAllList_Once = true;
		RequestArrayData.get().request(InitUrlHelper.getCollectionList(scrapItemDTO), requestBundle,
				new RequestArrayDataListener<ScrapCollectionDTO>() {
					@Override
					public Object OnParseData(ArrayList<ScrapCollectionDTO> arrTemp, String rawJson) {
						return ParseHelper.getCollectionList(arrTemp, rawJson);
					}
				});
	}

	private void showNewCollectionDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_new_collection, null);
		final EditText etCollectionName = (EditText) v.findViewById(R.id.etCollectionName);
		final Dialog dialog = DialogUtil.getInstance().showCustomDialog(this, v);
		v.findViewById(R.id.butCreate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = etCollectionName.getText().toString().trim();
				if (StringUtil.isEmpty(name)) {
					DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.needCollectionName);
					return;
				}
				dialog.dismiss();
				insertCollection(name);
			}
		});
	}

	private void insertCollection(String name) {
		RequestData.get().request(InitUrlHelper.insertCollection(name), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					scrap(newCollectionID(rawJson));
				} else if (result != null && result.contains("duplicate")) {
					DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.duplicateCollection);
				} else {
					DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.connectFail);
				}
			}

			@Override
			public void OnFail() {
				DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.connectFail);
			}
		});
	}

	private void scrap(long collectionID) {
		RequestData.get().request(InitUrlHelper.insertScrapItem(collectionID, scrapItemDTO), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.scrapped);
				} else if (result != null && result.contains("duplicate")) {
					DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.alreadyScrapped);
				} else {
					DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.connectFail);
				}
				getCollectionList();
			}

			@Override
			public void OnFail() {
				DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.connectFail);
			}
		});
	}

	/** The new collection's id in the reply (0 when it has none). */
	private static long newCollectionID(String rawJson) {
		try {
			return new JSONObject(rawJson).optLong("collectionID");
		} catch (Exception e) {
			return 0;
		}
	}

	private class AdapterCollection extends RecyclerArrayAdapter<ScrapCollectionDTO> {
		@Override
		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_scrap_collection, parent, false);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ScrapCollectionDTO dto = getItem(position);
			View v = holder.itemView;
			ImageView ivCover = (ImageView) v.findViewById(R.id.ivCover);
			ivCover.setBackgroundResource(dto.getCoverColorID());
			ivCover.setImageResource(dto.getCoverDrawableID());
			((TextView) v.findViewById(R.id.tvName)).setText(dto.name);
			((TextView) v.findViewById(R.id.tvCount)).setText(getString(R.string.scrapItemCount, dto.numItem));
			v.findViewById(R.id.ivCheck).setVisibility(dto.isScrapped ? View.VISIBLE : View.GONE);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dto.isScrapped) {
						DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.alreadyScrapped);
					} else {
						scrap(dto.collectionID);
					}
				}
			});
		}
	}
}
