/*
 * Feeds an expandable list from an UploadInfoDataList, and getType() picks one of two layouts.
 * With type 1, each top-level row is an UploadInfoComm from getAll(), drawn with
 * uploadinfoitem_comm, and no row has children. Otherwise the top-level rows are Record groups
 * from getGroup(), and each group's children are UploadInfo entries fetched by position. The
 * public dataList and showIcon fields are read on every call, so callers set them and then let the
 * list redraw. A null dataList gives zero counts and null rows.
 */
package com.jalsaRex.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaRex.R;
import com.jalsaRex.Data.UploadInfo;
import com.jalsaRex.Data.UploadInfoComm;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.Data.Record;

import java.util.Vector;

//此类负责为定制的view提供数据，如果数据变动了，通知View进行更新
public final class UploadInfoAdapter extends BaseExpandableListAdapter {
	
	//使用本适配器的列表控件，用于获取上下文环境
	final UploadInfoList infoList;
	
	//当前listview所用到的数据包装对象
	public UploadInfoDataList dataList = null;
    
    //是否显示图标
    public boolean showIcon = true;
	
	/**
	 * The list is kept only to reach its Context for inflaters, strings, colors and index
	 * formatting.
	 */
	public UploadInfoAdapter(UploadInfoList infoList) {
		this.infoList = infoList; 
	}
	
	//获得某个父节点下面的某个子节点的数据，要与getChildrenCount()结合看
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		//groupPosition表示父节点的位置
		//childPosition表示某个父节点下面的子节点的位置，从0开始计数
		UploadInfo info = null;
		//只有类型为0（分组显示）时才有子节点
		if(dataList != null && dataList.getType() == 0) {
		    // Children are fetched only when the type is 0, so for type 1 or a null dataList the
		    // result stays null.
		    info = dataList.getPicinfoFromGroup(groupPosition, childPosition);
		}
		return info;
	}
 
	//获得某个父节点下面子节点的id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one number: for example, group 2, child 5 gives 205.
		return groupPosition * 100 + childPosition;
	}
 
	//获得子节点所对应的View的实例
	@Override
	public View getChildView(int groupPosition, int childPosition, 
			boolean isLastChild, View convertView, ViewGroup parent) {
		//groupPosition表示父节点的位置
		//childPosition表示某个父节点下面的子节点的位置，从0开始计数
		
		if(dataList == null) {
			return null;
		}
		
		Context ctx = infoList.getContext();
		LayoutInflater mInflater = (LayoutInflater)ctx.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// The child is looked up before the type check, so a missing entry also ends the call with
		// null.
		UploadInfo info = dataList.getPicinfoFromGroup(groupPosition, 
				childPosition);
		
		if(info == null) {
			return null;
		}
		
		if(dataList.getType() == 1) {
			//类型为1时以list的形式显示来自小区的信息，所以没有子节点
			return null;
		}
		
		// A recycled row is reused as it is, so each field below sets its text, and where it can
		// be hidden also its visibility, so nothing from an earlier row stays on screen.
		if(convertView == null) {
			convertView = mInflater.inflate(
					R.layout.uploadinfoitem, null, false);
	    }
		
		//每张照片的序号
		TextView ordinal_index = (TextView)convertView.findViewById(
				R.id.nameText);
		
		//每张图片的质检结果
		TextView checkReason = (TextView)convertView.findViewById(
				R.id.reasonText);
		TextView timeText = (TextView)convertView.findViewById(
				R.id.dateText);
		
		// The shown ordinal comes from the child position through UploadInfoList.formatIndex, not
		// from the UploadInfo itself.
		String index = UploadInfoList.formatIndex(ctx, childPosition);
		ordinal_index.setText(index);
		
		// The reason is shown in brackets only when non-empty: for example, "blurry" becomes
		// "[blurry]". Otherwise the view is hidden.
		if(info.checkReason != null && info.checkReason.length() != 0) {
			checkReason.setVisibility(View.VISIBLE);
			checkReason.setText("[" + info.checkReason + "]");
		} else {
			checkReason.setVisibility(View.GONE);
			checkReason.setText("");
		}
		
		// A null time clears the text but leaves the view visible, unlike the type 1 row, which
		// hides an empty time.
		if(info.offer_time != null) {
			//每张照片的上传时间
			timeText.setText(info.offer_time);
		} else {
			timeText.setText("");
		}
		
		return convertView;
	}
 
	//获得某个父节点下面子节点的数目
	@Override
	public int getChildrenCount(int groupPosition) {
		if(dataList == null) {
			return 0;
		}
		
		if(dataList.getType() == 1) {
			//当前listview是用于展示来自小区的上传信息的，所以没有子节点
			return 0;
		}
		
		Vector vector = dataList.getGroup();
		if(vector == null) {
			return 0;
		}
		
		// Children are counted by the record's name here, while getChild and getChildView fetch
		// them by group and child position.
		Record record = (Record)vector.elementAt(groupPosition);
		Vector pics = dataList.getPicInfoFromGroup(record.name);
		
		if(pics == null) {
			return 0;
		}
		
		return pics.size();
	}
 
	//获得与某个父节点对象关联的数据
	@Override
	public Object getGroup(int groupPosition) {
		//groupPosition表示父节点的位置，从0开始
		Object obj = null;
		if(dataList != null) {
			if(dataList.getType() == 1) {
				Vector dat = dataList.getAll();
				// For type 1, a position past the end of getAll() returns null rather than reading
				// the vector.
				if(dat == null || groupPosition >= dat.size()) {
					return obj;
				}
				obj = dat.elementAt(groupPosition);
				return obj;
			} else {
				Vector dat = dataList.getGroup();
				if(dat != null) {
					obj = dat.elementAt(groupPosition);
				}
			}
			
		}
	    return obj;
	}
 
	//获得父节点的数目
	@Override
	public int getGroupCount() {
		int ret =0;
		if(dataList != null) {
			if(dataList.getType() == 1) {
				// For type 1 the row count comes from count(), while getGroup and getGroupView
				// index into getAll().
				ret = dataList.count();
				return ret;
			} else {
				Vector vec = dataList.getGroup();
				if(vec != null) {
					ret = vec.size();
				}
			}
		}
		return ret;
	}
 
    // 获得某个父节点的对应的id
	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions.
		return groupPosition;
	}
 
	//获得某个父节点所对应的view的实例
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, 
		      View convertView, ViewGroup parent) {
		// groupPosition表示父节点的位置，从0开始
		
		View groupView = null;
	
		if(dataList == null) {
			return groupView;
		}
		
		if(dataList.getType() == 1) {
			//类型为1时每一项是一条小区上传信息
			Vector vct = dataList.getAll();
			if(vct == null) return groupView;
			
		    // For type 1, each entry of getAll() is cast to UploadInfoComm, so the vector has to
		    // hold that type.
		    UploadInfoComm upInfo = (UploadInfoComm)vct.elementAt(groupPosition);
		    
		    LayoutInflater myLayoutInflater = 
			        (LayoutInflater)infoList.getContext(). 
			        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		    LinearLayout commLayout = null;
		    if(convertView == null) {
		    	commLayout = (LinearLayout)myLayoutInflater.inflate(
		    			R.layout.uploadinfoitem_comm, null, false);
		    } else {
		    	commLayout = (LinearLayout)convertView;
		    }
			
			
			TextView commName = (TextView)commLayout.findViewById(
					R.id.nameText);
			TextView pictime = (TextView)commLayout.findViewById(
					R.id.dateText);
			TextView checkReason = (TextView)commLayout.findViewById(
					R.id.reasonText);
			TextView address = (TextView)commLayout.findViewById(
					R.id.addressText);
			ImageView commImg = (ImageView)commLayout.findViewById(
					R.id.captureImage);
            // showIcon only affects these type 1 rows, since grouped rows have no icon toggle.
            if(showIcon) {
                commImg.setVisibility(View.VISIBLE);
            } else {
                commImg.setVisibility(View.GONE);
            }
			
			if(upInfo.commName != null) {
				commName.setText(upInfo.commName);
			} else {
				commName.setText("");
			}
			
			if(upInfo.checkReason == null ||
					upInfo.checkReason.length() == 0) {
				checkReason.setVisibility(View.GONE);
				checkReason.setText("");
			} else {
				checkReason.setText("[" + upInfo.checkReason + "]");
				checkReason.setVisibility(View.VISIBLE);
			}
			
			// The address joins city and street with a space: city "A" and street "B" give "A B".
			// A street alone keeps its leading space, and if both are empty the address view is
			// hidden.
			StringBuffer addr = new StringBuffer();
			if(upInfo.cityName != null && upInfo.cityName.length() != 0) {
				addr.append(upInfo.cityName);
			}
			
			if(upInfo.street != null && upInfo.street.length() != 0) {
				addr.append(" ");
				addr.append(upInfo.street);
			}
			
			if(addr.length() == 0) {
				address.setVisibility(View.GONE);
				address.setText("");
			} else {
				address.setText(addr);
				address.setVisibility(View.VISIBLE);
			}
			
			if(upInfo.offer_time != null && upInfo.offer_time.length() != 0) {
				pictime.setText(upInfo.offer_time);
				pictime.setVisibility(View.VISIBLE);
			} else {
				pictime.setVisibility(View.GONE);
			}
			
			groupView = commLayout;
		} else {
			Vector vector = dataList.getGroup();
			if(vector == null) return groupView;
			
			Context ctx = infoList.getContext();
			
			Record record = (Record)vector.elementAt(groupPosition);
			LinearLayout groupLayout = null;
			if(convertView == null) {
				LayoutInflater mInflater = (LayoutInflater)ctx.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				groupLayout = (LinearLayout)mInflater.inflate(
						R.layout.uploadinfogroup, null, false);
			} else {
				groupLayout = (LinearLayout)convertView;
			}
			
			TextView groupName = (TextView)groupLayout.findViewById(
					R.id.subText1);
			TextView groupCount = (TextView)groupLayout.findViewById(
					R.id.countText);
			ImageView arrow = (ImageView)groupLayout.findViewById(
					R.id.jt);
			
			// A null or empty url shows the unknown string as the group title.
			if(record.url != null && record.url.length() != 0) {
				groupName.setText(record.url);
			} else {
				groupName.setText(ctx.getString(R.string.unknown));
			}
            
            // The count text has the form "(" + count + unit + ")", with the description added
            // after three spaces when present. A zero or negative order shows 0.
            StringBuffer m_res = new StringBuffer();
            int m_place = 0;//数量单位文字的起始位置
            m_res.append("(");
            if(record.order <= 0) {
                m_res.append("0");
            }else{
                m_res.append(Integer.toString(record.order));
            }
            m_res.append(ctx.getString(R.string.picUnit));
            m_res.append(")");
            // m_place marks where the unit word starts: order 12 gives "(12" followed by the unit,
            // so m_place is 3.
            m_place = m_res.indexOf(ctx.getString(R.string.picUnit)); 
            if(record.description != null && record.description.length() != 0) {
                m_res.append("   ");
                m_res.append(record.description);
            }
        
            SpannableString span = new SpannableString(m_res.toString());
            ForegroundColorSpan m_cBule = new ForegroundColorSpan(
                    ctx.getResources().getColor(R.color.blue));
            ForegroundColorSpan m_cBlack = new ForegroundColorSpan(
                    ctx.getResources().getColor(R.color.black)); 
            // With that example, index 0, the "(", is blue, and indices 1 and 2, the digits, are
            // black. Everything from index 3 on, meaning the unit, the ")" and the description, is
            // blue.
            span.setSpan(m_cBule,0,1,0);//变色文字；
            span.setSpan(m_cBlack,1,m_place,0);//格式化；
            span.setSpan(m_cBule,m_place,span.length(),0);//剩余的文字；
            groupCount.setText(span);
			
			// The arrow image is set from the expanded state each time the row is drawn, so a
			// recycled row shows the right direction.
			if(isExpanded) {
				arrow.setImageResource(R.drawable.jtu);
			} else {
				arrow.setImageResource(R.drawable.jtd);
			}
			
			groupView = groupLayout;
		}
	    return groupView;
	}
	
    //子节点是否可选中
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    // Every child reports itself as selectable.
	    return true;
	}
 
    //id是否稳定，也就是不会变化的
	@Override
	public boolean hasStableIds() {
		// Ids are built from positions, which shift when the data changes, so they are reported as
		// not stable.
		return false;
	}

}
