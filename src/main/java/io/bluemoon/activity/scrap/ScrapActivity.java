/*
 * Runs in one of three modes, chosen from the arguments set in setThrowArgument. With an item it
 * lists collections for scrapping. With a collection and no item it pages that collection's items.
 * With neither it lists the user's collections for browsing. Collection mode uses adapter and
 * requestBundle, item mode uses itemBundle, and the mode's unused fields stay null. Every scrap
 * reply that reaches OnDownloadComplete reloads the collection list, so the counts and checks
 * follow the server.
 */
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

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

import java.util.ArrayList;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

/**
 * Scraps a post (or a star photo) into one of the user's collections: the collections are listed
 * with their item counts, those already holding the item checked; a tap adds the item, and a new
 * collection can be made, the item going straight into it. Opened without an item, it lists the
 * logged-in user's collections; a collection opens its items (in another ScrapActivity), and an
 * item opens its post's detail here.
 */
public class ScrapActivity extends TimeLineBaseActivity {
	private ScrapItemDTO scrapItemDTO;
	private ScrapCollectionDTO collection;
	private AdapterCollection adapter;
	private RequestBundle<ScrapCollectionDTO> requestBundle;
	private RequestBundle<ScrapItemDTO> itemBundle;

	public ScrapActivity() {
		super(R.layout.activity_scrap, R.id.flMain);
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
		collection = bundle.getParcelable(ScrapCollectionDTO.NAME);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.scrap_timeline);
		// With an item, the screen closes when the item has no type. Without one, it closes when
		// the login check fails. Either way, nothing below is built.
		if (scrapItemDTO != null ? scrapItemDTO.itemType == null : !MainUserCtrl.getInstance().logonCheck(this)) {
			finish();
			return;
		}
		RecyclerView rvCollections = (RecyclerView) findViewById(R.id.rvCollections);
		rvCollections.setLayoutManager(new LinearLayoutManager(this));
		// Creating a collection only makes sense when there is an item to put in it.
		if (scrapItemDTO == null) findViewById(R.id.butNewCollection).setVisibility(View.GONE);
		// Item mode returns before the collection adapter and requestBundle are made, so
		// getCollectionList must never run in this mode.
		if (collection != null) {
			setTitle(collection.name);
			AdapterItem itemAdapter = new AdapterItem();
			rvCollections.setAdapter(itemAdapter);
			itemBundle = new RequestBundle<>(this, rvCollections, itemAdapter);
			getItemList();
			return;
		}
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
		// The list is reloaded both on start and after each scrap. The bundle is reset and its
		// one-time clear flag set before every request.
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

	/** The collection's next page of items. */
	private void getItemList() {
		// The page position lives in itemBundle, which builds the URL. AdapterItem calls this
		// again as the user nears the end of the list.
		RequestArrayData.get().request(InitUrlHelper.getItemList(collection.collectionID, itemBundle), itemBundle,
				new RequestArrayDataListener<ScrapItemDTO>() {
					@Override
					public Object OnParseData(ArrayList<ScrapItemDTO> arrTemp, String rawJson) {
						return ParseHelper.getItemList(arrTemp, rawJson);
					}
				});
	}

	private void showNewCollectionDialog() {
		// Inflated with no parent because the dialog, not a view group, hosts it.
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_new_collection, null);
		final EditText etCollectionName = (EditText) v.findViewById(R.id.etCollectionName);
		final Dialog dialog = DialogUtil.getInstance().showCustomDialog(this, v);
		v.findViewById(R.id.butCreate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = etCollectionName.getText().toString().trim();
				// A name that is empty after trimming, such as "   ", shows a toast and leaves the
				// dialog open for another try.
				if (StringUtil.isEmpty(name)) {
					DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.needCollectionName);
					return;
				}
				dialog.dismiss();
				insertCollection(name);
			}
		});
	}

	/**
	 * On success the item goes straight into the new collection. The new collection only shows in
	 * the list after scrap reloads it. A reply containing "duplicate" means the name is taken.
	 */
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

	/**
	 * Success, "duplicate" and any other reply each get their own toast and then a list reload. A
	 * network failure (OnFail) shows a toast only, with no reload.
	 */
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
			// optLong gives 0 for a missing or non-numeric key; a reply that is not a JSON object
			// throws and is caught. Example: {"collectionID":12} gives 12.
			return new JSONObject(rawJson).optLong("collectionID");
		} catch (Exception e) {
			return 0;
		}
	}

	private class AdapterCollection extends RecyclerArrayAdapter<ScrapCollectionDTO> {
		@Override
		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_scrap_collection, parent, false);
			// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used to hold
			// the row.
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
			// The check marks collections that already hold this item, as the last collection list
			// reply reported.
			v.findViewById(R.id.ivCheck).setVisibility(dto.isScrapped ? View.VISIBLE : View.GONE);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When browsing, a tap opens this same activity in item mode for the
					// collection. A collection already holding the item gets a toast with no
					// request. Otherwise the item is scrapped into the collection.
					if (scrapItemDTO == null) {
						Intent intent = new Intent(ScrapActivity.this, ScrapActivity.class);
						intent.putExtra(ScrapCollectionDTO.NAME, dto);
						startActivity(intent);
					} else if (dto.isScrapped) {
						DialogUtil.getInstance().showToast(ScrapActivity.this, R.string.alreadyScrapped);
					} else {
						scrap(dto.collectionID);
					}
				}
			});
		}
	}

	/** A collection's items: a post shows its first text, and opens its detail. */
	private class AdapterItem extends RecyclerArrayAdapter<ScrapItemDTO> {
		@Override
		public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Asks for the next page once binding reaches the last five rows. For example, with 20
			// rows, position 16 (16 > 15) triggers it. isCanGetData keeps repeat binds from firing
			// another request.
			if (position > getBodyCount() - 5 && itemBundle.isCanGetData()) getItemList();
			final ScrapItemDTO dto = getItem(position);
			// Rows are recycled, so non-message items must clear both text and click listener, or
			// they would show the previous row's post.
			if (!dto.isMessage(true)) {
				((TextView) holder.itemView).setText(null);
				holder.itemView.setOnClickListener(null);
				return;
			}
			((TextView) holder.itemView).setText(((MessageDTO) dto.data).getFirstText());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the post's detail through the timeline base, with the class named by
					// getFm_MessageDetailClass.
					showCommentView((MessageDTO) dto.data, true, true);
				}
			});
		}
	}

	@Override
	public Class<?> getFm_MessageDetailClass() {
		return io.bluemoon.activity.hashtag.Fm_MessageDetail.class;
	}

	@Override
	public boolean isMainUserConentClicked(long messageUserIndex) {
		// The post counts as the user's own when its author index equals the logged-in user's
		// index.
		return MainUserCtrl.getInstance().userInfo.userIndex == messageUserIndex;
	}

	@Override
	public void OnMainUserImageViewClicked(MessageBaseDTO dto) {
		UserPageActivity.startUserPage(this, dto, true);
	}

	@Override
	public void OnOtherUserImageViewClicked(MessageBaseDTO dto) {
		UserPageActivity.startUserPage(this, dto, true);
	}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO msgDTO) {
	}

	@Override
	public void redrawSingleRow(MessageBaseDTO msgDTO) {
	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO changedDTO) {
	}
}
