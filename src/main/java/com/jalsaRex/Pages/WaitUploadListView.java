/*
 * Shows pending and in-progress uploads on two levels inside a ViewChanger. commList has one row
 * per group key (CaptureInfo.belongTo), and picList holds the pictures of the group named by
 * ownerId; a null ownerId means no group is open. refreshList or reloadList build the rows from
 * the CaptureController's CaptureCache, and updateCaptureStatus and refreshGroupData then patch
 * them one picture at a time. The WaitUploadListener added in initViews stays registered until
 * release is called. saveState stores both lists together with the store's change count, and
 * restoreState reuses them only when that count still matches; otherwise it rebuilds from the
 * store.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.Data.SerialObject;
import com.lib.camera.CaptureCache;
import com.lib.camera.CaptureInfo;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.StringToolkit.EnumDataSizeUnit;
import com.lib.widgets.ViewChanger;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Data.ui.ComplexPicListData;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.widgets.ComplexPicList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 等待上传列表显示类<br/>
 * 其中，<code>commList</code>中保存社区列表，<code>picList</code>显示一个社区内等待上传和正在上传的图片
 */
public class WaitUploadListView extends LinearLayout {
	ComplexPicList commList = null;
	ComplexPicList picList = null;
	TextView titleText = null;
	private Button backButton = null;
	
	/**
	 * 当前正在显示的社区或村的id
	 */
	String ownerId = null;
	
	String commOptId = "";
	
	CaptureController controller = null;
	private WaitUploadListener statusListener = null;
	
	/**
	 * 返回按钮的外部监听<br/>
	 * 列表被清空时也会调用
	 */
	View.OnClickListener backListener = null;
	
	String selectedId = "";
	
	String selectedCommId = "";
	
	public WaitUploadListView(Context context) {
		super(context);
		initViews(context);
	}

	public WaitUploadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		View view = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.unupload_list,
				this, true);
		viewSwitcher = (ViewChanger) view.findViewById(R.id.listContent);
		commList = (ComplexPicList) view.findViewById(R.id.commList);
		picList = (ComplexPicList) view.findViewById(R.id.picList);
		titleText = (TextView) view.findViewById(R.id.title_text);
		backButton = (Button) view.findViewById(R.id.backbtn);
		
		// Children declared in the layout are removed from the ViewChanger; each list is put on
		// screen later through showView.
		viewSwitcher.removeAllViews();
		
		controller = PhotoCollectionApplication
				.getInstance(this.getContext()).controllerFactory
				.getController(CaptureController.class);
		
		// If creating or registering the listener fails, the error is printed and the page is
		// still built, but without status updates from the controller.
		try {
			statusListener = new WaitUploadListener(this);
			controller.addExcuteListener(statusListener);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		backButton.setOnClickListener(new BackClickListener(this));
		
		commList.setListener(new WaitUploadItemListener(this));
		picList.setListener(new WaitUploadPreviewListener(this));
	}
	
	/**
	 * 设置列表内图片对应按钮的显示状态
	 * @param info
	 * @param data
	 */
	void fillPicData(CaptureInfo info, ComplexPicListData data) {
		if (info == null || data == null) {
			return;
		}
			
		Context ctx = this.getContext();
		// Icons are loaded only when missing, so a row keeps its drawables across updates.
		if (data.imgBtn1 == null) {
			data.imgBtn1 = ctx.getResources().getDrawable(R.drawable.btn_send);
		}
		if (data.imgBtn2 == null) {
			data.imgBtn2 = ctx.getResources().getDrawable(R.drawable.btn_cancel);
		}
		
		// Status 1 shows the send button, and 0 or 4 hide it; any other status leaves the flag as
		// it was.
		if (info.status == 1) {
			data.showBtn1 = true;
		} else if (info.status == 4) {
			data.showBtn1 = false;
		} else if (info.status == 0) {
			data.showBtn1 = false;
		}
		if (info.couldCancelTransfer) {
			data.showBtn2 = true;
		} else {
			data.showBtn2 = false;
		}
		data.subTitle = formatFileSize(info);
	}
	
    	/**
    	 * Builds a subtitle from info.fileLength formatted by StringToolkit. When the source file
    	 * exists and its EXIF size is positive, it appends "--" and the source size in megabytes.
    	 */
    	private static String formatFileSize(CaptureInfo info) {
			int power = 0;
			StringBuffer sb = new StringBuffer();
			sb.append(StringToolkit.formatFileSize(info.fileLength));
			if (!info.isSourceFileExist()) {
				return sb.toString();
			}
				
			if (info.exif_src.fileSize > 0) {
				sb.append("--");
				double size = info.exif_src.fileSize;
				EnumDataSizeUnit unit = EnumDataSizeUnit.MBYTE;
				String sizeText;
				if (unit == null) {
					sizeText = StringToolkit.formatFileSize(size);
				} else {
					// 按指定单位换算原图大小
					StringBuffer unitSb = new StringBuffer();
					String unitName = "";
					if (unit == EnumDataSizeUnit.BYTE) {
						unitName = "B";
					} else if (unit == EnumDataSizeUnit.KBYTE) {
						power = 1;
						unitName = "KB";
					} else if (unit == EnumDataSizeUnit.MBYTE) {
						power = 2;
						unitName = "MB";
					} else if (unit == EnumDataSizeUnit.GBYTE) {
						power = 3;
						unitName = "GB";
					} else if (unit == EnumDataSizeUnit.TBYTE) {
						power = 4;
						unitName = "TB";
					} else if (unit == EnumDataSizeUnit.PBYTE) {
						power = 5;
						unitName = "PB";
					} else if (unit == EnumDataSizeUnit.EBYTE) {
						power = 6;
						unitName = "EB";
					} else if (unit == EnumDataSizeUnit.ZBYTE) {
						power = 7;
						unitName = "ZB";
					} else if (unit == EnumDataSizeUnit.YBYTE) {
						power = 8;
						unitName = "YB";
					}
					// Example: an EXIF size of 3145728 bytes with power 2 gives 3145728 / 1048576
					// = 3.0, which goes through trimDecimal and is followed by the unit name.
					sizeText = unitSb.append(StringToolkit.trimDecimal(Double.toString(size / Math.pow(1024.0, power))))
							.append(unitName).toString();
				}
				sb.append(sizeText);
			}
			return sb.toString();
		}

		/**
		 * 重新设置“删除”和“上传”按钮的状态
		 * @param data 对应内容如[1号楼][10张]的ListData的实例
		 */
		private void fillDefaultButtons(ComplexPicListData data) {
			if (data == null) return;
			
			Context ctx = this.getContext();
			if (data.imgBtn1 == null) {
				data.imgBtn1 = ctx.getResources().getDrawable(R.drawable.btn_send);
			}
			if (data.imgBtn2 == null) {
				data.imgBtn2 = ctx.getResources().getDrawable(R.drawable.btn_cancel);
			}
			// Group rows get both buttons shown, whereas picture rows take their flags from the
			// picture status in fillPicData.
			data.showBtn1 = true;
			data.showBtn2 = true;
		}

	/**
	 * 根据图片状态的变化更新社区列表和图片列表
	 * @param info
	 */
	void updateCaptureStatus(CaptureInfo info) {
		if (info == null) {
			return;
		}
		CaptureCache store = controller.getCaptureStore();
		if (store == null) {
			return;
		}
		
		// Status 1: make sure the group row exists, then add or update the picture row, but only
		// when its group is the open one.
		if (info.status == 1) {
			HashMap<String, CaptureInfo> pics = store.getPictures(info.belongTo);
			if (commList.getItem(info.belongTo) == null) {
				// The subtitle is the group's current picture count followed by a unit suffix. A
				// group row that already exists is not recounted here.
				ComplexPicListData d = new ComplexPicListData(info.belongTo, store.getShadow(info.belongTo), pics.size() + "张", null);
				d.imageFilePath = info.path;
				d.useImageFile = true;
				fillDefaultButtons(d);
				commList.putItem(d, true);
			}
			if (info.belongTo.equals(ownerId)) {
				ComplexPicListData d = picList.getItem(info.id);
				if (d == null) {
					d = new ComplexPicListData(info.id, info.name, formatFileSize(info), null);
				}
				fillPicData(info, d);
				picList.putItem(d, true);
			}
		} else if (info.status == 0) {
			// The row is removed before refreshGroupData runs, because that method checks
			// picList's count to decide whether the open group is now empty.
			picList.removeItem(info.id);
			// The first argument is the group key and the second is the picture id.
			refreshGroupData(info.belongTo, info.id);
		} else if (info.status == 4) {
			// Status 4 only updates a row that is already shown; no row is added.
			ComplexPicListData d = picList.getItem(info.id);
			if (d != null) {
				fillPicData(info, d);
				picList.refresh();
			}
		}
	}

    private ViewChanger viewSwitcher = null;
	
	
	/* 从store 更新到数据缓存
	 */
	void refreshGroupData(String commId, String captureId) {
		int count = 0;
		// Nothing changes unless both ids are non-null. The store is fetched again from the
		// application rather than taken from the controller field.
		if (commId != null && captureId != null) {
			CaptureCache store = PhotoCollectionApplication
					.getInstance(this.getContext()).controllerFactory
					.getController(CaptureController.class).getCaptureStore();
			
			HashMap<String, CaptureInfo> picInfos = store.getPictures(commId);
			CaptureInfo info = picInfos == null ? null : picInfos.get(captureId);
			
			// The open group has lost its last picture, so its row is dropped and the group list
			// is shown. ownerId becomes null, as in clearOwner.
			if (ownerId != null && ownerId.length() != 0 && commId.equals(ownerId)) {
				// The open group has no rows left: its group row is dropped, the pictures are
				// cleared and the group list is shown.
				if (picList.getCount() == 0) {
					commList.removeItem(ownerId);
					picList.clearItems();
					ownerId = null;
					switchView(true);
				}
				
				// When no group rows remain, the external back listener is called and the count
				// update below is skipped.
				if (commList.getCount() == 0) {
					if (backListener != null)
						backListener.onClick(this);
					return;
				}
			} 
			
			else {
				// For a group that is not open, a store size of 1 is treated as only the picture
				// being removed remaining, so the group row is removed.
				if (picInfos == null || picInfos.size() == 1) {
					commList.removeItem(commId);
					if (commList.getCount() == 0) {
						if (backListener != null)
							backListener.onClick(this);
						return;
					}
				}
			}
			
			ComplexPicListData cpLd = commList.getItem(commId);
			if (cpLd != null) {
				// Example: a group with 5 stored pictures shows 4, since the store still counts
				// the removed picture; a negative result is clamped to 0.
				count = picInfos.size()-1;//减去被删除的一张
				if (count < 0) 
					count = 0;
				cpLd.subTitle = Integer.toString(count) + "张";
				
				// If the row belongs to the removed picture's group, its cached thumbnail is
				// cleared and repointed at the first picture, in map order, whose path differs.
				// Otherwise the list is only redrawn.
				if (cpLd.id.equals(info.belongTo)) {
					cpLd.zoomedFilePath = "";
					cpLd.useImageFile = true;
					cpLd.pic = null;
					//从容器中寻找一个和info不一样的CaptureInfo对象
					for (CaptureInfo captureInfo : picInfos.values()) {
						if (!captureInfo.path.equals(info.path)) {
							cpLd.imageFilePath = captureInfo.path;
							break;
						}
					}
					commList.putItem(cpLd, true);
				}
				else {
					commList.refresh();
				}
			}
		}
	}
	
	/**
	 * Store change count at the last build of the lists, or -1 when there was no store; saveState
	 * and restoreState compare against it.
	 */
	private int version = -1;
	final void updateVersion() {
		CaptureCache store = controller.getCaptureStore();
		if (store != null) {
			version = store.getChangeCount();
		} else {
			version = -1;
		}
	}
	
	/**
	 * 刷新社区列表
	 */
	public final void refreshList() {
		CaptureCache store = controller.getCaptureStore();
		// The version is recorded before the null check, so a missing store leaves -1.
		updateVersion();
		if (store == null) {
			return;
		}
		
		ComplexPicListData d;
		String[] belongToKeys = store.getBelongToKeys();
		if (belongToKeys == null) {
			return;
		}
		
		for (int i = 0, j = belongToKeys.length; i < j; i++) {
			HashMap<String, CaptureInfo> pics = store.getPictures(belongToKeys[i]);
			if (pics != null && pics.size() != 0) {
				
				// The first picture in HashMap order becomes the group's thumbnail, so which
				// picture is used is not fixed.
				Iterator<CaptureInfo> itr = pics.values().iterator();
				CaptureInfo info = itr.next();              
				d = new ComplexPicListData(info.belongTo, store.getShadow(info.belongTo), pics.size() + "张", null);
				d.imageFilePath = info.path;
				d.useImageFile = true;
				fillDefaultButtons(d);
				// Rows are put with false here, and commList.refresh runs once after the loop.
				commList.putItem(d, false);
			}
			
			// For the open group, only pictures missing from picList are added, so rows already
			// shown keep their state.
			if (ownerId != null) {
				if (belongToKeys[i].equals(ownerId)) {
					Iterator<CaptureInfo> itr = pics.values().iterator();
					CaptureInfo tmp;
					while (itr.hasNext()) {
						tmp = itr.next();
						if (picList.getItem(tmp.id) == null) {
							d = new ComplexPicListData(tmp.id, tmp.name, "", null);
							d.imageFilePath = tmp.path;
							d.useImageFile = true;
							fillPicData(tmp, d);
							picList.putItem(d, false);
						}
						picList.refresh();
					}
				}
			}
		}
		commList.refresh();
	}
    
    /**
     * Removes the status listener from the app-wide controller; the owning activity calls this
     * when it is destroyed.
     */
    public final void release() {
    	controller.removeListener(statusListener);
    }

    /**
     * All keys share the wulv_ prefix. wulv_showComm is written only while the group list is
     * visible, so when the key is absent restoreState falls back to the picture list.
     */
    public final void saveState(Bundle outState) {
    	outState.putString("wulv_id", ownerId);
    	outState.putString("wulv_title", titleText.getText().toString());
    	if (commOptId != null) {
    		outState.putString("wulv_commOptId", commOptId);
    	}
    	
    	if (viewSwitcher.getCurrentView() == commList) {
    		outState.putBoolean("wulv_showComm", true);
    	}

    	// restoreState compares this count against the store to detect changes made after saving.
    	outState.putInt("wulv_version", version);
    	
    	// Both lists' data maps, item vectors and selected positions go into one SerialObject
    	// stored under wulv_data.
    	SerialObject st = new SerialObject();
    	
    	HashMap<String, Object> commHm = new HashMap<String, Object>();
    	Vector<Object> commVt = new Vector<Object>();
    	commList.copyData(commHm, commVt);
    	st.put("wulv_comm_map", commHm);
    	st.put("wulv_comm_item", commVt);
    	st.put("wulv_comm_index", commList.getSelectedItemPosition());
    	
    	HashMap<String, Object> picHm = new HashMap<String, Object>();
    	Vector<Object> picVt = new Vector<Object>();
    	picList.copyData(picHm, picVt);   		
    	st.put("wulv_pic_map", picHm);
    	st.put("wulv_pic_item", picVt);
    	st.put("wulv_pic_index", picList.getSelectedItemPosition());
    	
    	outState.putSerializable("wulv_data", st);
    }
	
	
	/**
	 * 设置“返回”按钮的行为
	 * @param l
	 */
	public final void setBackListener(View.OnClickListener l) {
		backListener = l;
	}
	
	/**
	 * true shows the group list and false the picture list.
	 */
	public final void switchView(boolean display) {
		if (display) {
			viewSwitcher.showView(commList, false);
		} else {
			viewSwitcher.showView(picList, true);
		}
	}
	
	/**
	 * 重新加载数据，用于保存的状态失效后还原数据
	 * 实现逻辑同refreshList方法
	 */
	public final void reloadList() {
		// Works like refreshList but builds only group rows and always ends on the group list;
		// picList is left untouched.
		CaptureCache store = controller.getCaptureStore();
		updateVersion();
		if (store != null) {
			ComplexPicListData d;
			String[] belongToKeys = store.getBelongToKeys();
			if (belongToKeys != null) {
				for (String key : belongToKeys) {
					HashMap<String, CaptureInfo> pics = store.getPictures(key);
					if (pics != null && pics.size() != 0) {
						Iterator<CaptureInfo> itr = pics.values().iterator();
						CaptureInfo info = itr.next();              
						d = new ComplexPicListData(info.belongTo, store.getShadow(info.belongTo), pics.size() + "张", null);
						d.imageFilePath = info.path;
						d.useImageFile = true;
						fillDefaultButtons(d);
						commList.putItem(d, false);
					}
				}
				commList.refresh();
			}
		}
		
		viewSwitcher.showView(commList, true);
	}
	
	public final void restoreState(Bundle savedInstanceState) {
		// ownerId and commOptId are restored even when the lists are rebuilt from the store below.
		ownerId = savedInstanceState.getString("wulv_id");
		
		SerialObject st = (SerialObject) savedInstanceState.getSerializable("wulv_data");
		
		version = savedInstanceState.getInt("wulv_version", -1);
		commOptId = savedInstanceState.getString("wulv_commOptId");
		CaptureCache store = this.controller.getCaptureStore();
		// Saved rows are reused only while the store's change count still equals the saved
		// version. A missing store, or any change since saving, rebuilds the lists instead.
		if (store == null || version != store.getChangeCount()) {
			this.reloadList();
			return;
		}
		
		if (st == null) {
			this.reloadList();
			return;
		} 
		
		boolean showComm = savedInstanceState.getBoolean("wulv_showComm", false);
		
		HashMap<String, Object> d;
		Vector<Object> v;
		int index = 0;
		
		d = (HashMap<String, Object>) st.get("wulv_comm_map", new HashMap<String, Object>());
		v = (Vector<Object>) st.get("wulv_comm_item", new Vector<Object>());
		index = (Integer) st.get("wulv_comm_index", 0);
		commList.setData(d, v);
		commList.setSelection(index);
			
		d = (HashMap<String, Object>) st.get("wulv_pic_map", new HashMap<String, Object>());
		ComplexPicListData ld;
		v = (Vector<Object>) st.get("wulv_pic_item", new Vector<Object>());
		index = (Integer) st.get("wulv_pic_index", 0);
		
		// Picture rows get their icons reassigned from resources according to their saved show
		// flags; group rows get no such pass here.
		Drawable sendIcon = getContext().getResources().getDrawable(R.drawable.btn_send);
		Drawable cancelIcon = getContext().getResources().getDrawable(R.drawable.btn_cancel);
		for (Object item : v) {
			ld = (ComplexPicListData) item;
			if (ld.showBtn1) {
				ld.imgBtn1 = sendIcon;
			}
			if (ld.showBtn2) {
				ld.imgBtn2 = cancelIcon;
			}
		}
		picList.setData(d, v);
		picList.setSelection(index);
		
		if (showComm) {
			viewSwitcher.showView(commList, true);
		} else {
			viewSwitcher.showView(picList, true);
		}
	}
    
	
	/**
	 * Closes the open group and returns true after clearing the pictures, resetting the title and
	 * showing the group list. Returns false when no group was open.
	 */
	public final boolean clearOwner() {
		boolean cleared = false;
		
		if (ownerId != null) {
			picList.clearItems();
			ownerId = null;
			titleText.setText(getContext().getString(R.string.waitForSendComm));
			switchView(true);
			cleared  = true;
		}
		
		return cleared;
	}
}
