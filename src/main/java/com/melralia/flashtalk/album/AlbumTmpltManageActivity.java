/*
 * Shows the signed-in member's album templates in a drag-sortable list and lets the user add,
 * rename, delete and reorder them, change each one's open type and pick the members it is opened
 * to. After the view is created the template list is requested, and onResponse routes every server
 * reply by its request-data type: a list reply rebuilds the adapter, while save, delete and sort
 * replies update the local database and show a confirmation toast. Database change notifications
 * arrive through the two onChangedProcess methods and edit albumTmplts in place before refreshing
 * the adapter. Row clicks first set selectedTmplt; the dialogs, activity results and the delete
 * reply that follow all act on that shared field, so it must not change while one of them is
 * pending.
 */
package com.melralia.flashtalk.album;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.CommonMemberListActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.AlbumTmpltListRequestData;
import com.melralia.flashtalk.net.data.AlbumTmpltSort;
import com.melralia.flashtalk.net.data.DeleteAlbumRequestData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SaveAlbumTmpltRequestData;
import com.melralia.flashtalk.net.data.SaveSortAlbumTmpltRequestData;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.InitialInfoView;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Most handlers dereference albumTmplts and albumTmpltAdapter, so they assume the first list reply
 * has already arrived and initTmpltList has run.
 */
public class AlbumTmpltManageActivity extends BaseActivity {
	private static final String logTag = AlbumTmpltManageActivity.class.getSimpleName();
	
	private DragListView dragListView;
	private ListAdapter openTypeAdapter;
	private DialogFragment openTypeDialog;
	private AlbumTmpltListAdapter albumTmpltAdapter;

	/**
	 * Starts as null and is replaced by the server's list on every list reply; the adapter is
	 * built over this same reference, and getUniqueItemId reads it by position, so items must stay
	 * in display order.
	 */
	private ArrayList<AlbumTmplt> albumTmplts;
	/**
	 * The template that the most recent row action (open type, member edit, delete) targeted;
	 * later dialog clicks, activity results and the delete reply all read it instead of carrying
	 * their own id.
	 */
	private AlbumTmplt selectedTmplt;
	
	/**
	 * The sequence-to-index pairs sent by the last applyOrder, kept so that the sort reply can
	 * copy those same indices onto the local templates.
	 */
	private ArrayList<AlbumTmpltSort> sortList;


	/**
	 * Orders templates by ascending sort value; ties return 0, and because Collections.sort is
	 * stable, tied templates keep their current relative order.
	 */
	Comparator<AlbumTmplt> sortComparator = new Comparator<AlbumTmplt>() {
        @Override
        public int compare(AlbumTmplt first, AlbumTmplt second) {
            if (first.getSort() <  second.getSort()) {
                return -1;
            } else if (first.getSort() ==  second.getSort()) {
                return 0;
            } else {
                return 1;
            }
        }
    };


	/**
	 * 앨범 내역 필터링
	 */
	private ArrayList<AlbumTmplt> filterAlbumTmplts(ArrayList<BaseData> responseResultList) {
		// Keeps only the AlbumTmplt entries, in their original order; any other BaseData is
		// dropped, so an input with no templates gives an empty list.
		ArrayList<AlbumTmplt> tmpAlbumTmplts = new ArrayList<AlbumTmplt>();
		for (BaseData data : responseResultList) {
			if (data instanceof AlbumTmplt) {
				tmpAlbumTmplts.add((AlbumTmplt)data);
			}
		}

		return tmpAlbumTmplts;
	}



    private void requestAlbumTmpltList(long memberId) {
		Logger.d(logTag, "requestAlbumTmpltList()");
		// The list URL, carrying both the member whose templates are wanted and the viewer's own
		// id, is registered under the request class's canonical name before the request object is
		// sent.
		NetworkConstants.ServerConfig serverOption= new NetworkConstants.ServerConfig();
		HeyUpApplication application = ((HeyUpApplication)getApplication());
		application.updateServerInfo(AlbumTmpltListRequestData.class.getCanonicalName(), 0, serverOption.ALBUM_TMPLT_LIST_URL + "?"+"memberseq=" + memberId + "&myMemberseq=" + mProfile.getMemberId()) ;


        AlbumTmpltListRequestData requestData = new AlbumTmpltListRequestData();
		requestData(requestData);
    }

	/**
	 * Only the two album-open types start a screen; any other type returns without launching. The
	 * request code chosen here decides which branch of onActivityResult handles the reply.
	 */
	private void startMemberSelect(CommonMemberListActivity.Type type, long albumTmpltSeq) {
		Intent intent = new Intent(this, CommonMemberListActivity.class);
		intent.putExtra("select_type", type);
		intent.putExtra("target_id", albumTmpltSeq);

		int requestCode = 0;
		if (CommonMemberListActivity.Type.AlbumOpenFriend == type) {
			requestCode = Constants.RequestCode.ALBUM_TMPLT_OPEN_MEMBER_LIST;
		} else if (CommonMemberListActivity.Type.AlbumOpenFriendAdd == type) {
			intent.putExtra("where_from", "WHERE_FROM_ALBUM_TMPLT_MANAGE");
			requestCode = Constants.RequestCode.ALBUM_TMPLT_OPEN_MEMBER_ADD;
		} else {
			return;
		}

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Copies every editable field onto the save request. A sequence of 0 (as sent by the add
	 * button) is treated as a new template in the reply handler, which calls addAlbumTmplt; a
	 * positive sequence leads to updateAlbumTmplt.
	 */
	private void requestSaveAlbumTmplt(AlbumTmplt albumTmplt) {
        Logger.d(logTag, "requestSaveAlbumTmplt()");

        long albumTmpltSeq = albumTmplt.getAlbumTmpleteSeq();
        String name = albumTmplt.getName();
        String cText = albumTmplt.getcText();
        String title = albumTmplt.getTitle();
        String albumType = albumTmplt.getAlbumType();
        String albumOpenType = albumTmplt.getAlbumOpenType();
        int sort = albumTmplt.getSort();

        SaveAlbumTmpltRequestData requestData = new SaveAlbumTmpltRequestData();
        requestData.setAlbumTmpleteSeq(albumTmpltSeq);
        requestData.setMemberId(mProfile.getMemberId());
        requestData.setName(name);
        requestData.setTitle(title);
        requestData.setcText(cText);
        requestData.setAlbumType(albumType);
        requestData.setAlbumOpenType(albumOpenType);
        requestData.setSort(sort);

        requestData(requestData);
    }


	/**
	 * Renumbers templates from 0 in their current list position, taking the post-drop order as the
	 * new order. For example, rows with sequences 11, 5 and 8 in that order produce sorts 0, 1 and
	 * 2. Local sort fields are left untouched until the sort reply arrives.
	 */
	private void applyOrder() {
		Logger.d(logTag, "applyOrder()");
		sortList = new ArrayList<>();

		int index = 0;

		for(AlbumTmplt albumTmplt : albumTmplts) {
			Logger.d(logTag, "AlbumTmpleteSeq: " + albumTmplt.getAlbumTmpleteSeq());

			AlbumTmpltSort  sort = new AlbumTmpltSort();
			sort.setAlbumTmpleteSeq(albumTmplt.getAlbumTmpleteSeq());
			sort.setSort(index);
			sortList.add(sort);
			index++;
		}

		// An empty list sends no request, so sortList stays empty and the sort reply loop will
		// have nothing to apply.
		if(!Utils.isEmpty(sortList)) {
			requestSaveSortList(sortList);
		}
	}

	/**
	 * Only the sequence travels in the URL; the reply handler works out which template was deleted
	 * from selectedTmplt, not from the reply.
	 */
	private void requestDeleteAlbumTmplt(long albumTmpltSeq) {
		Logger.d(logTag, "requestDeleteAlbumTmplt()");
		NetworkConstants.ServerConfig serverOption= new NetworkConstants.ServerConfig();
		HeyUpApplication application = ((HeyUpApplication)getApplication());
		application.updateServerInfo(DeleteAlbumRequestData.class.getCanonicalName(), 3, serverOption.ALBUM_TMPLT_DELETE_URL + "?"+"albumTmpltSeq=" + albumTmpltSeq) ;       
        
        DeleteAlbumRequestData requestData = new DeleteAlbumRequestData();
		requestData(requestData);
    }
	
	/**
	 * The whole template is passed as an extra under request code 999; onActivityResult has no
	 * branch for 999, so that result reaches its else branch and returns there.
	 */
	private void startTitleUpdate(AlbumTmplt albumTmplt) {
		Intent intent = new Intent(this, UpdateAlbumTmpltTitleActivity.class);
		intent.putExtra("album_tmplt_data", albumTmplt);
		startActivityForResult(intent, 999);
	}

	private void requestSaveSortList(ArrayList<AlbumTmpltSort> albumSortList) {
		Logger.d(logTag, "requestSaveAlbumTmpltSort() " + albumSortList);

		SaveSortAlbumTmpltRequestData requestData = new SaveSortAlbumTmpltRequestData();
		requestData.setAlbumSortList(albumSortList);
		requestData(requestData);
	}
	
	/**
	 * Gives one more than the last element's sort, which relies on albumTmplts being sorted
	 * ascending. For example, sorts 0 and 1 give 2, and an empty list gives 0.
	 */
	private int getNextSort() {
        if (Utils.isEmpty(albumTmplts)) {
            return 0;
        } else {
            return albumTmplts.get(albumTmplts.size() - 1).getSort() + 1;
        }
    }
	
	/**
	 * Runs on every list reply, building a fresh adapter with no header (-1) and the add-button
	 * footer. Dragging starts from the change_order_img handle rather than a long press, and the
	 * custom drag item redraws the grabbed row.
	 */
	private void initTmpltList() {
		dragListView.setLayoutManager(new LinearLayoutManager(this));
		albumTmpltAdapter = new AlbumTmpltListAdapter(albumTmplts, R.layout.list_item_album_tmplt, R.id.change_order_img, false, -1, R.layout.footer_album_tmplt_manage);
		dragListView.setAdapter(albumTmpltAdapter, true);
		dragListView.setCanDragHorizontally(false);
		dragListView.setCustomDragItem(new AlbumTmpltDragItem(this, R.layout.list_item_album_tmplt));
	}
	
	/**
	 * The dialog tag routes its button clicks to the matching branch of onEtcButtonClick, where
	 * button 1 opens member selection for selectedTmplt.
	 */
	private void showOpenMemberSelectDialog() {
		int[] titles = {R.string.album_open_type_friend_initial_dialog_title_txt, R.string.album_open_type_friend_initial_dialog_description_txt};		
		int[] buttonTitles = {R.string.after_wards, R.string.select_opne_member};

		showDialog(titles, buttonTitles, "album_tmplt_open_type_selected_friend");
	}

	// Intentionally empty
	private void initExtraView() {
    }
	
	@Override
    protected int getContentLayoutId() {
        return R.layout.activity_album_tmplt_manage;
    }
	
	@Override
	protected void initListener() {
	    super.initListener();

	    // A drop at the position it started from does not save anything; only a real move triggers
	    // applyOrder and a server request.
	    dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
				Logger.d(logTag, "Start - position: " + position);
            }
			
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    Logger.d(logTag, "End - position: " + toPosition);
					applyOrder();
                }
            }
        });
	}

	@Override
	protected void initValue() {
		super.initValue();
	}

	@Override
	protected void initView() {
		super.initView();

		// Only the view is looked up here; its adapter is attached later by initTmpltList, once
		// the list reply arrives.
		dragListView = (DragListView)findViewById(R.id.list);
		dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

		initExtraView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The member-list screen returns just a count, stored on selectedTmplt so that the
		// open-type text and dialog can show it; a missing extra becomes 0.
		if(requestCode == Constants.RequestCode.ALBUM_TMPLT_OPEN_MEMBER_LIST) {
			if(resultCode != RESULT_OK) {
				return;
			}

			int selectedOpenMemberCount = data.getIntExtra("selected_member_count", 0);
			selectedTmplt.setSelectedOpenMemberCount(selectedOpenMemberCount);

			Logger.d(logTag, "AlbumTmpltList: "+ albumTmplts);

		} else {
			// Both the request code and the custom result code must match; anything else,
			// including a cancelled add, leaves the list unchanged.
			if(requestCode != Constants.RequestCode.ALBUM_TMPLT_OPEN_MEMBER_ADD || resultCode != Constants.ResultCode.ALBUM_TMPLT_ADDED_SELECTED_MEMBER) {
				return;
			}

			if (data == null) {
				return;
			}

			
			ArrayList memberDatas = data.getParcelableArrayListExtra("selected_data_list");
			// indexOf matches through AlbumTmplt.equals. If selectedTmplt is no longer in the list
			// (for example, removed by a DB notification), nothing is changed.
			int index = albumTmplts.indexOf(selectedTmplt);
	        if (index == -1) {
	            return;
	        }

	        selectedTmplt.setAlbumOpenMemberList(memberDatas);
			
			albumTmplts.get(index).setAlbumOpenMemberList(memberDatas);
		}

		// Refreshing the rows redraws open-type texts such as the "(count)" suffix built from the
		// updated template.
		albumTmpltAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onAfterCreateView() {
		// Requests the signed-in member's own templates; the reply fills albumTmplts and creates
		// the adapter.
		requestAlbumTmpltList(mProfile.getMemberId());
	}

	/**
	 * 데이터가 변경되었을 경우
	 */
	@Override
	public void onChangedProcess(BaseDBConnector.NotifyType notiType, BaseData baseData) {
		Logger.d(logTag, "kht onChangedProcess()1");
        // Applies a single-row database change, and only when the template belongs to the
        // signed-in member. A delete removes the matching entry. Any other change removes, re-adds
        // and re-sorts it, so an updated template replaces its old copy and a new one lands at its
        // sort position. Matching uses AlbumTmplt.equals.
        if (baseData instanceof AlbumTmplt) {
			AlbumTmplt tmplt = (AlbumTmplt)baseData;
            if (tmplt.getMemberSeq() == this.mProfile.getMemberId()) {
                if (notiType == BaseDBConnector.NotifyType.Delete) {
					albumTmplts.remove(tmplt);
                } else {
					albumTmplts.remove(tmplt);
					albumTmplts.add(tmplt);

					Collections.sort(albumTmplts, sortComparator);
                }
            	albumTmpltAdapter.notifyDataSetChanged();
            }
        }
	}
	
	@Override
    protected void onChangedProcess(BaseDBConnector.NotifyType notiType, ArrayList<BaseData> repponseResultList) {
        Logger.d(logTag, "onChangedProcess()2");

        // Only the first entry decides whether the list is taken over
        Iterator<BaseData> iterator = repponseResultList.iterator();
        if (iterator.hasNext()) {
            BaseData data = iterator.next();
            if (data instanceof AlbumTmplt) {
                AlbumTmplt albumTmplt = (AlbumTmplt)data;
                if (albumTmplt.getMemberSeq() == this.mProfile.getMemberId()
                        && notiType == BaseDBConnector.NotifyType.Update) {
                	ArrayList<AlbumTmplt> tmpAlbumTmplts = filterAlbumTmplts(repponseResultList);
                	
                	// Clearing and refilling, rather than assigning a new list, keeps the same
                	// list object the adapter was built with.
                	if(!Utils.isEmpty(this.albumTmplts)) {
                		this.albumTmplts.clear();
                	}

                	this.albumTmplts.addAll(tmpAlbumTmplts);
					Collections.sort(albumTmplts, sortComparator);

	    			albumTmpltAdapter.notifyDataSetChanged();
                }
            }
        }
    }

	@Override
	public void onCompleteInflateCustomDialog(View dialogView, DialogFragment dialogFragment) {
		Logger.d(logTag, "onCompleteInflateCustomDialog() view: " + dialogView + " , dialogFragment: "+ dialogFragment);

		if (dialogFragment == null) {
			return;
		}

		String tag = dialogFragment.getTag();
		if ("album_tmplt_open_type_list".equals(tag)) {
			LinearLayout tileLayout = (LinearLayout)dialogView.findViewById( R.id.title_layout);
			tileLayout.setVisibility(View.VISIBLE);

			ListView listView = (ListView)dialogView.findViewById(R.id.list);
			if (openTypeAdapter == null) {
				openTypeAdapter = new ListAdapter(this, R.layout.list_item_album_tmplt_layout);
			}
			listView.setAdapter(openTypeAdapter);
		}

		this.openTypeDialog = dialogFragment;
	}
	
	@Override
    public void onEtcButtonClick(int buttonId, DialogFragment dialogFragment) {
        super.onEtcButtonClick(buttonId, dialogFragment);
        Logger.d(logTag, "onEtcButtonClick()");
        String tag = dialogFragment.getTag();
        if ("delete_album_tmplt".equals(tag)) {
            switch (buttonId) {
                case 1:
                	dialogFragment.dismiss();
                	
                	if (selectedTmplt != null) {
                		this.requestDeleteAlbumTmplt(selectedTmplt.getAlbumTmpleteSeq());
					}
                    break;
            } 
        } else if ("album_tmplt_open_type_selected_friend".equals(tag)){
        	switch (buttonId) {
            case 0:
            	dialogFragment.dismiss();
            	break;
            case 1:
    			startMemberSelect(CommonMemberListActivity.Type.AlbumOpenFriendAdd, selectedTmplt.getAlbumTmpleteSeq());
            	dialogFragment.dismiss();
            	break;
        }  
        }
    }


	@Override
	public <T> void onResponse(int requestCode, T resultData) {
		super.onResponse(requestCode, resultData);
		if(resultData instanceof AlbumTmpltListRequestData) {
			AlbumTmpltListRequestData requestData = (AlbumTmpltListRequestData)resultData;

			if(requestData.getResultData() != null) {
				// Replaces albumTmplts with the server's list object, so the adapter is rebuilt
				// against it; the first-time info screen for templates is shown only if it has not
				// been shown before.
				albumTmplts = requestData.getResultData().getAlbumTmpleteList();
				initTmpltList();

				AppDataManager manager =  AppDataManager.getInstance();
				if (manager.isShownInitialInfo(InitialInfoView.Type.ALBUM_TMPLT) == false) {
		            startInitialInfoActivity(InitialInfoView.Type.ALBUM_TMPLT);
        		}
			}
			return;
		}else if(resultData instanceof SaveAlbumTmpltRequestData){
            SaveAlbumTmpltRequestData responseData = (SaveAlbumTmpltRequestData)resultData;
            if(responseData.getResultData() == null)return;
            // The original request is looked up by request code, because only it tells whether
            // this save was an update (sequence > 0) or an insert.
            SaveAlbumTmpltRequestData requestData = (SaveAlbumTmpltRequestData)mRequestDatas.get(requestCode);
            
	        AlbumTmplt albumTmplt = responseData.getResultData().getAlbumTmplt();
	        long albumTmpltSeq = requestData.getAlbumTmpleteSeq();
	        
	    	DBMgr dbMgr = DBMgr.getInstance();
	    	if (albumTmpltSeq > 0) {
				dbMgr.updateAlbumTmplt(albumTmplt, mProfile.getMemberId());
				
				String albumOpenType = Utils.getString(albumTmplt.getAlbumOpenType());
				// After an update to selected-friend with no chosen members yet (count ≤ 0), the
				// user is prompted to pick members.
				if (albumOpenType.equals(this.getString(R.string.album_tmplt_open_type_selected_friend))) {
					if (albumTmplt.getSelectedOpenMemberCount() <= 0) {
						this.showOpenMemberSelectDialog();
					}
				}
			} else {
				dbMgr.addAlbumTmplt(albumTmplt);
			}
	    	
	    	String screenName = ""; 
	    	
			// Sends one event report per recognised open type of the saved request; an
			// unrecognised type sends none.
			if (Utils.getString(requestData.getAlbumOpenType()).equals(this.getString(R.string.album_tmplt_open_type_all))) {
				screenName = "앨범공개설정_전체";
				this.sendEventReport("사진앨범", screenName);	
			} else if (Utils.getString(requestData.getAlbumOpenType()).equals(this.getString(R.string.album_tmplt_open_type_friend))) {
				screenName = "앨범공개설정_친구";
				this.sendEventReport("사진앨범", screenName);
			} else if (Utils.getString(requestData.getAlbumOpenType()).equals(this.getString(R.string.album_tmplt_open_type_not))) {
				screenName = "앨범공개설정_비공개";
				this.sendEventReport("사진앨범", screenName);
			} else if (Utils.getString(requestData.getAlbumOpenType()).equals(this.getString(R.string.album_tmplt_open_type_selected_friend))) {
				screenName = "앨범공개설정_지정";
				this.sendEventReport("사진앨범", screenName);					
			}
		} else if (resultData instanceof DeleteAlbumRequestData) {
			if (selectedTmplt != null) {				
				// The last remaining template is never deleted locally. It is reset to an empty
				// "default" template, its articles are cleared and deleted from the database, and
				// the caller gets INIT_ALBUM_ARTICLE. With two or more templates, the row is
				// simply deleted from the database.
				if(albumTmplts.size() == 1) {
					selectedTmplt.setTitle("");
					selectedTmplt.setName("");
					selectedTmplt.setcText("");
					selectedTmplt.setAlbumType("default");
					selectedTmplt.setThumbImgPath("");
					selectedTmplt.initAarticleList();
					DBMgr.getInstance().updateAlbumTmplt(selectedTmplt, this.mProfile.getMemberId());
			        DBMgr.getInstance().deleteAlbumArticle(selectedTmplt.getAlbumTmpleteSeq());
                    setResult(Constants.ResultCode.INIT_ALBUM_ARTICLE);
                } else{
					DBMgr.getInstance().deleteAlbumTmplt(selectedTmplt);
				}

			// In both cases the template's confirm-time record under "albumTmplt" is removed.
			DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().deleteItem("albumTmplt", selectedTmplt.getAlbumTmpleteSeq());
			}
		} else if (resultData instanceof  SaveSortAlbumTmpltRequestData) {
			SaveSortAlbumTmpltRequestData responseData = (SaveSortAlbumTmpltRequestData)resultData;

			if(!Utils.isEmpty(sortList)) {
				// Each sent index is copied onto the local template whose sequence matches, found
				// with a probe AlbumTmplt that carries only the sequence; sequences no longer in
				// the list are skipped. The whole list is then written to the database.
				for (AlbumTmpltSort sort : sortList) {
					AlbumTmplt tmplt = new AlbumTmplt();
					tmplt.setAlbumTmpleteSeq(sort.getAlbumTmpleteSeq());

					int index = albumTmplts.indexOf(tmplt);
					if(index != -1) {
						albumTmplts.get(index).setSort(sort.getSort());
					}
				}
				//DB업데이트
				DBMgr.getInstance().updateAlbumTmpltList(albumTmplts, mProfile.getMemberId());
			}
		} else {
			return;
		}
		
		ToastMsgUtils.showCustom(this, R.string.applied_msg);
	}

    @Override
    protected void registerDBListener() {
        // Registers this screen for template changes, which arrive through the onChangedProcess
        // overloads.
        DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
    }

	public void showOpenTypeDialog() {
		// Only the layout and tag are set here; the rows are bound in
		// onCompleteInflateCustomDialog, which recognises the dialog by this tag.
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_album_tmplt_list);

		builder.showDialog(getSupportFragmentManager(), "album_tmplt_open_type_list");
	}

	@Override
    protected void unregisterDBListener() {
        DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
    }

	/**
	 * Makes the floating drag view look like the grabbed row by copying its thumbnail, texts, name
	 * colour and the visibility of the member-edit button and the empty-state text.
	 */
	static class AlbumTmpltDragItem extends DragItem {

        AlbumTmpltDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {

        	ImageView thumbImg = (ImageView)dragView.findViewById(R.id.album_tmplt_thumb_img);
        	ImageButton openMemberEditBtn = (ImageButton)dragView.findViewById(R.id.album_tmplt_open_selected_member_edit_btn);
    		TextView nameTxt = (TextView)dragView.findViewById(R.id.album_tmplt_name_txt);
    		TextView openTypeTxt = (TextView)dragView.findViewById(R.id.album_tmplt_open_type_txt);
    		TextView stateInfoTxt = (TextView)dragView.findViewById(R.id.album_tmplt_state_info_txt);

        	ImageView copyThumbImg = (ImageView)clickedView.findViewById(R.id.album_tmplt_thumb_img);
        	TextView copyNameTxt = (TextView)clickedView.findViewById(R.id.album_tmplt_name_txt);
    		TextView copyOpenTypeTxt = (TextView)clickedView.findViewById(R.id.album_tmplt_open_type_txt);
    		ColorStateList nameTxtColor = ((TextView)clickedView.findViewById(R.id.album_tmplt_name_txt)).getTextColors();
    		int openMemberEditBtnVisiblity = ((ImageButton)clickedView.findViewById(R.id.album_tmplt_open_selected_member_edit_btn)).getVisibility();
    		int stateInfoTxtVisiblity = ((TextView)clickedView.findViewById(R.id.album_tmplt_state_info_txt)).getVisibility();

    		thumbImg.setImageDrawable(copyThumbImg.getDrawable());
    		nameTxt.setText(copyNameTxt.getText());
           	openTypeTxt.setText(copyOpenTypeTxt.getText());
           	nameTxt.setTextColor(nameTxtColor);
           	openMemberEditBtn.setVisibility(openMemberEditBtnVisiblity);
           	stateInfoTxt.setVisibility(stateInfoTxtVisiblity);
        }
    }


	/**
	 * Adds optional header and footer rows around the template items. View types and unique ids
	 * use -1 for the header, -2 for the footer and 0 (type) or the template sequence (id) for
	 * items; stable ids let the drag list track rows by template. Row clicks are handled by this
	 * adapter's onClick.
	 */
	public class AlbumTmpltListAdapter extends DragItemAdapter<AlbumTmplt, AlbumTmpltListAdapter.BaseViewHolder> implements View.OnClickListener{
       
        private int itemLayoutId;
        private int dragHandleId;
        private int headerLayoutId = -1;
        private int footerLayoutId = -1;
        private boolean dragOnLongPress;

    	private DisplayImageOptions imageOptions;
    	private int thumbSize;
        
        public AlbumTmpltListAdapter(ArrayList<AlbumTmplt> list, int layoutId, int handleId, boolean dragOnLongPress) {
        	this(list, layoutId, handleId, dragOnLongPress, -1, -1);
        }
        
        public AlbumTmpltListAdapter(ArrayList<AlbumTmplt> list, int layoutId, int handleId, boolean dragOnLongPress, int headerLayoutId, int footerLayoutId) {
            super();
            this.itemLayoutId = layoutId;
            this.dragHandleId = handleId;
            this.headerLayoutId = headerLayoutId;
            this.footerLayoutId = footerLayoutId;
            this.dragOnLongPress = dragOnLongPress;
            setHasStableIds(true);
            setItemList(list);
            
            imageOptions = new DisplayImageOptions.Builder()
    		.cacheInMemory(true)
    		.cacheOnDisk(true)
    		.build();
            
            thumbSize = getResources().getDimensionPixelSize(R.dimen.album_tmplt_thumb_img_size);
        }

        @Override
        public int getItemCount() {
        	// For example, two templates with a footer and no header give a count of 3.
        	int count = super.getItemCount();
        	if (hasHeader()) {
        		count++;
			}

        	if (hasFooter()) {
        		count++;
			}
        	return count;
        }
        
        @Override
        public long getUniqueItemId(int position) {
        	
        	if (hasHeader() && position == 0) {
        		return -1;
        	}
        	
        	if (hasFooter() && position == getItemCount() - 1) {
        		return -2;
        	}
            // An item's position is shifted back by one only when a header exists; with the
            // footer-only setup used here, positions 0 and 1 map straight to albumTmplts indices 0
            // and 1.
            return albumTmplts.get(hasHeader() ? position - 1 : position).getAlbumTmpleteSeq();
        }
        
        @Override
        public int getItemViewType(int position) {
        	if (hasHeader() && position == 0) {
        		return -1;
        	}
        	
        	if (hasFooter() && position == getItemCount() - 1) {
        		return -2;
        	}
        	
            return 0;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        	Logger.d(logTag, "onCreateViewHolder() viewType: " + viewType);

            int layoutId = itemLayoutId;
            // Header and footer layouts come from their own ids. The inflated root is cast to
            // ViewGroup to hold the handle, so those layouts need a ViewGroup root.
            if (viewType == -1) {
            	layoutId = headerLayoutId;
            } else if (viewType == -2) {
            	layoutId = footerLayoutId;
            }
            
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            
            if (viewType == -1 || viewType == -2) {
            	// Hidden drag handle so header and footer rows satisfy the drag adapter
            	ImageView handle = new ImageView(getBaseContext());
            	handle.setId(dragHandleId);
            	ViewGroup layout = (ViewGroup)view;
            	layout.addView(handle);
            	
            	handle.setVisibility(View.GONE);
            	
            	return new AddButtonHolder(view, viewType);
			} else {

	            return new TmpltViewHolder(view, viewType);
			}
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            
        	// Footer rows show the add button only while fewer than three templates exist (for
        	// example, 2 shows it and 3 hides it). Template rows store their template as the tag
        	// on the row and on every clickable child, which is how onClick finds its target.
        	super.onBindViewHolder(holder, position);
            Logger.d(logTag, "onBindViewHolder() position: " + position);

        	int viewType = holder.viewType;
        	if (viewType == -1 || viewType == -2) {
        		AddButtonHolder addBtnHolder = (AddButtonHolder)holder;
        		if (addBtnHolder.addButton != null) {
        			if (super.getItemCount() >= 3) {
                       addBtnHolder.addButton.setVisibility(View.GONE);
					} else {
						addBtnHolder.addButton.setVisibility(View.VISIBLE);
						addBtnHolder.addButton.setOnClickListener(this);
					}

        		}
        	} else {

	            int albumTmpltIndex = position;
	            if (hasHeader()) {       	
	            	albumTmpltIndex--;
				}
	
	            // Items come from the library's mItemList, while ids come from albumTmplts, so
	            // both must describe the same list in the same order.
	            AlbumTmplt albumTmplt = mItemList.get(albumTmpltIndex);
	            holder.itemView.setTag(albumTmplt);
	
	            TmpltViewHolder tmpltHolder = (TmpltViewHolder)holder;
	            
	            //앨범 썸네일
	            loadThumb(tmpltHolder.thumbImage, albumTmplt);

	            //앨범 이름
	            this.setNameText(tmpltHolder.nameText, albumTmplt, albumTmpltIndex);

	            //공개타입
	            this.setOpenTypeText(tmpltHolder.openTypeText, albumTmplt);

				//앨범 상태정보(사진 없는 앨범일 때)
				tmpltHolder.stateInfoText.setVisibility(Utils.isEmpty(albumTmplt.getArticleList()) ? View.VISIBLE : View.GONE);

	            //공개멤버 지정
	            String albumOpenType = Utils.getString(albumTmplt.getAlbumOpenType());
	            // The member-edit button appears only for the selected-friend type and is
	            // explicitly hidden otherwise, because recycled rows keep their earlier
	            // visibility.
	            if (albumOpenType.equals(AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_selected_friend))) {
	            	tmpltHolder.openMemberEditButton.setVisibility(View.VISIBLE);
                } else {
                	tmpltHolder.openMemberEditButton.setVisibility(View.GONE);
                }
	
	            tmpltHolder.deleteButton.setTag(albumTmplt);
	            tmpltHolder.nameText.setTag(albumTmplt);
	            tmpltHolder.openTypeLayout.setTag(albumTmplt);
	            tmpltHolder.openMemberEditButton.setTag(albumTmplt);
	
	            tmpltHolder.deleteButton.setOnClickListener(this);
	            tmpltHolder.nameText.setOnClickListener(this);
	            tmpltHolder.openTypeLayout.setOnClickListener(this);
	            tmpltHolder.openMemberEditButton.setOnClickListener(this);
        	}
        }
        
        /**
         * Any id of 0 or below, such as the -1 passed by initTmpltList, means there is no header;
         * the same rule applies to the footer.
         */
        private boolean hasHeader() {
        	return headerLayoutId > 0;
        }
        
        private boolean hasFooter() {
        	return footerLayoutId > 0;
        }
        
        class BaseViewHolder extends DragItemAdapter.ViewHolder {
        	int viewType;
        	BaseViewHolder(View itemView, int viewType) {
        		// Passes the handle id and long-press flag to the library holder. This is why
        		// header and footer views are given a hidden view with the handle id.
        		super(itemView, dragHandleId, dragOnLongPress);
        		this.viewType = viewType;
        	}

            @Override
            public void onItemClicked(View view) {
                Logger.d(logTag, "Item clicked");
            }
            
            @Override
            public boolean onItemLongClicked(View view) {
                // Returning true consumes the long click.
                Logger.d(logTag, "Item long clicked");
                return true;
            }
        }
        
        class TmpltViewHolder extends  BaseViewHolder {
        	
        	ImageView thumbImage;
        	ImageButton openMemberEditButton;
    		TextView nameText;
    		LinearLayout openTypeLayout;
    		TextView openTypeText;
			TextView stateInfoText;
    		ImageButton deleteButton;
    		ImageView changeOrderImg;
        	
        	TmpltViewHolder(final View view, int viewType) {
        		super(view, viewType);

        		this.thumbImage = (ImageView)view.findViewById(R.id.album_tmplt_thumb_img);
        		this.openMemberEditButton = (ImageButton)view.findViewById(R.id.album_tmplt_open_selected_member_edit_btn);
        		this.nameText = (TextView)view.findViewById(R.id.album_tmplt_name_txt);
        		this.openTypeLayout = (LinearLayout)view.findViewById(R.id.album_tmplt_open_type_layout);
        		this.openTypeText = (TextView)view.findViewById(R.id.album_tmplt_open_type_txt);
				this.stateInfoText = (TextView)view.findViewById(R.id.album_tmplt_state_info_txt);
        		this.deleteButton = (ImageButton)view.findViewById(R.id.delete_btn);
        		this.changeOrderImg = (ImageView)view.findViewById(R.id.change_order_img);
        	}
        }
        
    	class AddButtonHolder extends BaseViewHolder {
    		Button addButton;
    		
    		AddButtonHolder(final View view, int viewType) {
    			super(view, viewType);
    			
    			this.addButton = (Button)view.findViewById(R.id.album_tmplt_add_btn);    			
    		}
    	}
    	
    	private void loadThumb(ImageView thumbImg, AlbumTmplt albumTmplt) {

    		// The rounded default image is set first, so a recycled row does not keep showing a
    		// previous template's thumbnail while the real one loads.
    		thumbImg.setImageResource(R.drawable.album_thu_default);
    		if  (thumbImg.getDrawable() instanceof BitmapDrawable){
    			Bitmap bitmap = ((BitmapDrawable)thumbImg.getDrawable()).getBitmap();  
    			thumbImg.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(AlbumTmpltManageActivity.this.getBaseContext(),
	        			bitmap, getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
    		}
    		String path = null;

			// The thumbnail comes from the first article's file URI. With no articles, the
			// exception is caught and a null path is passed to getAlbumImgPath.
			try{
				path = ((Album)albumTmplt.getArticleList().get(0)).getFileUri();
			} catch(Exception e){
				e.printStackTrace();
			}
    		String imgUrl = HeyUpUtil.getAlbumImgPath(path, thumbSize);
    		ImageLoader.getInstance().loadImage(imgUrl, imageOptions, new ImageLoadingListenerStub() {
    			@Override
    			public void onLoadingComplete(String imageUri, View view,
    					Bitmap loadedImage) {
    				super.onLoadingComplete(imageUri, view, loadedImage);
    				
    				// Only a non-null bitmap replaces the default, rounded with the same radius.
    				if (loadedImage != null) {
    					thumbImg.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(AlbumTmpltManageActivity.this.getBaseContext(), 
		    					loadedImage, getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
    				}
    			}

    		});
    	}

        private void setOpenTypeText(TextView openTypeText, AlbumTmplt albumTmplt) {
    		// Starts from the "all" label, which is kept for a null or unrecognised open type. The
    		// selected-friend type instead shows its label plus the member count, such as "(2)"
    		// for two members, and returns early.
    		int textId = R.string.album_tmplt_open_type_all_txt;
    		
    		String albumOpenType = albumTmplt.getAlbumOpenType();
    		if (AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_friend).equals(albumOpenType)) {    			
    			textId = R.string.album_tmplt_open_type_friend_txt;
    		} else if (AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_selected_friend).equals(albumOpenType)) {

    			Logger.d(logTag, "Selected member count: " + albumTmplt.getSelectedOpenMemberCount());

    			int count = albumTmplt.getSelectedOpenMemberCount();
    			openTypeText.setText(AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_selected_friend_txt) + "(" + count + ")");
    			return;
    		} else if (AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_not).equals(albumOpenType)) {
    			textId = R.string.album_tmplt_open_type_not_txt;
    		}
    		
    		openTypeText.setText(textId);
        }
        
        private void setNameText(TextView nameText, AlbumTmplt albumTmplt, int position) {
        	String name = albumTmplt.getName();
    		
    		// An empty or null name shows the default placeholder in the disabled text colour; a
    		// real name uses the normal colour.
    		if (TextUtils.isEmpty(name)) {   			
    			nameText.setText(AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_name_default_txt));
                nameText.setTextColor(Utils.getColor(AlbumTmpltManageActivity.this.getBaseContext(), R.color.txt_base_disable_color));
    		} else {
    			nameText.setText(name);
                nameText.setTextColor(Utils.getColor(AlbumTmpltManageActivity.this.getBaseContext(), R.color.txt_base_color));
    		}
        }

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.album_tmplt_add_btn: 
				Logger.d(logTag, "album_tmplt_add_btn click ~");
				// A new template is sent with sequence 0, an empty name, the "all" open type and
				// the next sort value. The reply handler then adds it to the database; no row is
				// inserted into the list here.
				final AlbumTmplt albumTmplt = new AlbumTmplt();
				albumTmplt.setAlbumTmpleteSeq(0L);
				albumTmplt.setName("");
    			albumTmplt.setAlbumOpenType(AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_all));
				albumTmplt.setSort(getNextSort());
				albumTmplt.setAlbumType("default");
				albumTmplt.setcText("");
				albumTmplt.setTitle("");

				AlbumTmpltManageActivity.this.requestSaveAlbumTmplt(albumTmplt);
				break;
				
           case R.id.album_tmplt_open_type_layout: 
            	Logger.d(logTag, "album_tmplt_open_type_layout click ~");
            	AlbumTmplt openTypeAlbumTmplt = (AlbumTmplt)v.getTag();
				// Each row action records its template in selectedTmplt before opening a dialog or
				// screen, because those later callbacks read only that field.
				AlbumTmpltManageActivity.this.selectedTmplt = openTypeAlbumTmplt;
            	AlbumTmpltManageActivity.this.showOpenTypeDialog();
            	break;
            	
           case R.id.album_tmplt_name_txt: 
            	AlbumTmplt tmplt = (AlbumTmplt)v.getTag();
            	AlbumTmpltManageActivity.this.startTitleUpdate(tmplt);
            	break; 
           
           case R.id.album_tmplt_open_selected_member_edit_btn: 
        	   Logger.d(logTag, "album_tmplt_open_selected_member_edit_btn click ~");
        	   AlbumTmplt selectedOpenMemberTmplt = (AlbumTmplt)v.getTag();
        	   AlbumTmpltManageActivity.this.selectedTmplt = selectedOpenMemberTmplt;
        	   AlbumTmpltManageActivity.this.startMemberSelect(CommonMemberListActivity.Type.AlbumOpenFriend, selectedOpenMemberTmplt.getAlbumTmpleteSeq());
        	   break;  
        	   
            case R.id.delete_btn: 
            	Logger.d(logTag, "album_tmplt_delete_btn click ~");
            	AlbumTmplt deleteAlbumTmplt = (AlbumTmplt)v.getTag();
            	AlbumTmpltManageActivity.this.selectedTmplt = deleteAlbumTmplt;
            	
            	// This counts templates only (not the footer); exactly one template switches to
            	// the message variant for deleting the last one.
            	int itemCount = super.getItemCount();
            	int descriptionId = R.string.album_tmplt_delete_alert_description_msg;
            	if (itemCount == 1) {
            		descriptionId = R.string.album_tmplt_delete_alert_description_msg_one;
				}
                AlbumTmpltManageActivity.this.showDialog(new int[]{R.string.album_tmplt_delete_alert_msg, descriptionId}, new int[]{R.string.cancel_txt, R.string.delete_txt}, "delete_album_tmplt");
                break; 
                
			}
		}
    }
	
	
	/**
	 * Lists the open-type options for the dialog from two parallel string arrays: values (which
	 * are compared and saved) and display names, both indexed by position. The count comes from
	 * the names array, so the two arrays must be the same length.
	 */
	public class ListAdapter extends ArrayAdapter {
		private String[] openTypeValues;
		private String[] openTypeNames;
		public ListAdapter(@NonNull Context context, @LayoutRes int resource) {
			super(context, resource);

			AlbumTmpltManageActivity activity = AlbumTmpltManageActivity.this;
			openTypeValues= activity.getResources().getStringArray(R.array.album_tmplt_open_types);
			openTypeNames = activity.getResources().getStringArray(R.array.album_tmplt_opne_type_names);
		}

		/**
		 * 해당 오픈타입이 현재 선택된 오픈타입인지 체크
		 */
		private boolean isSelectedOpenType(String openType) {

			// A null open type on the template compares through Utils.getString, and with no
			// selected template nothing is marked.
			if (AlbumTmpltManageActivity.this.selectedTmplt != null && 
					Utils.getString(AlbumTmpltManageActivity.this.selectedTmplt.getAlbumOpenType() ).equals(openType) ) {
				return true;
			}

			return false;
		}

		@Override
		public int getCount() {
			return openTypeNames.length;
		}

		@Nullable
		@Override
		public String getItem(int position) {
			return openTypeNames[position];
		}
		
		@NonNull
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			ListItemHolder holder = null;
			View view = convertView;

			// Holders are kept in the view tag for reuse; the divider and check mark are reset on
			// every bind so that a reused row does not keep another option's check.
			if (convertView == null) {				
				holder = new ListItemHolder();
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.list_item_album_tmplt_layout, null);
				
				holder.dividerLayout = (FrameLayout)view.findViewById(R.id.divider_layout);
				holder.contentLayout = (LinearLayout)view.findViewById(R.id.item_content_layout);
				holder.rightImage = (ImageView)view.findViewById(R.id.right_img);
				holder.nameText = (TextView)view.findViewById(R.id.name_txt);
				view.setTag(holder);
			} else {
				holder = (ListItemHolder) view.getTag();
			}
			
			holder.dividerLayout.setVisibility(View.GONE);
			holder.rightImage.setVisibility(View.INVISIBLE);

			String openTypeName = this.getItem(position);
			String openType = openTypeValues[position];
			
			// The current option gets the check mark and, for selected-friend, the template's
			// member count, such as "(3)".
			if (this.isSelectedOpenType(openType)) {				
				holder.rightImage.setVisibility(View.VISIBLE);
				holder.rightImage.setImageResource(R.drawable.join_check);
				if (openType.equals(AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_selected_friend))) {
					openTypeName += "(" + AlbumTmpltManageActivity.this.selectedTmplt.getSelectedOpenMemberCount()+ ")";
				}			
			}
			
			holder.nameText.setText(openTypeName);
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String name = getItem(position);
					String type = openTypeValues[position];
					
					Logger.d(logTag, "Open type name: " + name + " , opne type: " + type);
					
					String beforeOpenType = Utils.getString(AlbumTmpltManageActivity.this.selectedTmplt.getAlbumOpenType());
					// Re-picking selected-friend while it is already the type opens member editing
					// instead of saving. Picking a different type saves it through
					// requestSaveAlbumTmplt. Re-picking any other current type sends nothing. The
					// dialog is dismissed in every case.
					if (beforeOpenType.equals(AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_selected_friend))
							&& type.equals(AlbumTmpltManageActivity.this.getString(R.string.album_tmplt_open_type_selected_friend))) {
						AlbumTmpltManageActivity.this.startMemberSelect(CommonMemberListActivity.Type.AlbumOpenFriend, AlbumTmpltManageActivity.this.selectedTmplt.getAlbumTmpleteSeq());
					} else {
						if (!type.equals(Utils.getString(AlbumTmpltManageActivity.this.selectedTmplt.getAlbumOpenType()))) {
							AlbumTmpltManageActivity.this.selectedTmplt.setAlbumOpenType(type);
							AlbumTmpltManageActivity.this.requestSaveAlbumTmplt(AlbumTmpltManageActivity.this.selectedTmplt);
						}
					}
					
					AlbumTmpltManageActivity.this.openTypeDialog.dismiss();
				}
			});	
			
			return view;
		}
		
		
		/**
		 * Caches the row's child views so that recycled rows skip the findViewById lookups.
		 */
		private class ListItemHolder {
			FrameLayout dividerLayout;
			LinearLayout contentLayout;
			ImageView rightImage;
			TextView nameText;
		}
	}

}
