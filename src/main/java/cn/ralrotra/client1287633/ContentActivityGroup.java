/*
 * Shows a tab bar of actions for a Model.ZIDInfo ("zidinfo" extra) or a Model.MItem ("mitem"
 * extra), using item whenever it is non-null. A GridView gets one column per ActionItem, and each
 * cell shows an icon and a name. SwitchActivity turns the chosen ActionItem into an Intent through
 * ActionHandle.GetIntent. That Intent is either started directly or run as an embedded activity
 * whose window fills the Container layout. DefaultIndex, shared by the adapter and SwitchActivity,
 * marks the highlighted tab.
 */
package cn.ralrotra.client1287633;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrotra.client1287633.api.Func;
import cn.ralrotra.client1287633.api.ImageDownloaderTask;
import cn.ralrotra.client1287633.api.Model;
import cn.ralrotra.client1287633.api.URLParam;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup {
    public LinearLayout container;
    /**
     * onCreate needs at least one of item and mitem; with both null it throws when reading
     * ActionItems.
     */
    Model.ZIDInfo item=null;
    Model.MItem mitem=null;
	TextView title;
	private GridView gvTopBar;
	private ImageTextAdapter topImgAdapter;
	private ImageDownloaderTask imageDownload;
    int CurrentTabIndex = 0;
	int ZID = 0;
	int itemwidth = 60;
	/**
	 * Starts as the first DefaultAction tab and afterwards tracks the tab chosen in
	 * SwitchActivity.
	 */
	int DefaultIndex = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onCreate(this);
		}
        
    	MyApplication.mApp.addActivity(this);
        
        // An empty in-memory login string, as after a process restart, is reloaded from the
        // "login" preferences.
        if (URLParam.LoginStr.equals(""))
		{
	        SharedPreferences saveBook = this.getSharedPreferences("login", MODE_PRIVATE);
	        URLParam.LoginStr = saveBook.getString("loginstr", "");
		}
        item = (Model.ZIDInfo) this.getIntent().getSerializableExtra("zidinfo");
        mitem = (Model.MItem) this.getIntent().getSerializableExtra("mitem");
        setContentView(R.layout.contenttab);	
        imageDownload = new ImageDownloaderTask(this);
        
        gvTopBar = (GridView) findViewById(R.id.TopBar);
        // One column per action item; an empty list makes the width division below throw
        // ArithmeticException.
        if (item != null)
        	gvTopBar.setNumColumns(item.ActionItems.size());
        else
        	gvTopBar.setNumColumns(mitem.ActionItems.size());
        
        gvTopBar.setGravity(Gravity.CENTER);
        if (item != null)
        	itemwidth = this.getWindowManager().getDefaultDisplay().getWidth()/item.ActionItems.size();
        else
        	itemwidth = this.getWindowManager().getDefaultDisplay().getWidth()/mitem.ActionItems.size();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int columnWidth = dm.widthPixels - 40;
        // Width tiers: up to 320 px gives 60; up to 480 gives (width - 40) / 4, so 480 gives 110
        // and 400 gives 90; wider screens give 120.
        if (dm.widthPixels<=320)
       	 itemwidth = 60;
        else if (dm.widthPixels<=480)
       	 itemwidth = columnWidth/4;
        else
       	 itemwidth = 120;

        // A floor of 60 px per tab.
        if (itemwidth<60)
       	 itemwidth = 60;
       	gvTopBar.setColumnWidth(itemwidth);
        
        container = (LinearLayout) findViewById(R.id.Container);
        
        DefaultIndex = 0;
        if (item != null)
        { 
        	// Picks the first item flagged DefaultAction; if none is flagged, tab 0 is used.
        	for (int i=0;i<item.ActionItems.size();i++)
        	{
        		if (item.ActionItems.get(i).DefaultAction)
        		{
        			DefaultIndex = i;
        			break;
        		}
        	}
        	topImgAdapter = new ImageTextAdapter(this,item.ActionItems,itemwidth,55,0);
        	
        	
        }	
        else
        {
        	for (int i=0;i<mitem.ActionItems.size();i++)
        	{
        		if (mitem.ActionItems.get(i).DefaultAction)
        		{
        			DefaultIndex = i;
        			break;
        		}
        	}
        	topImgAdapter = new ImageTextAdapter(this,mitem.ActionItems,itemwidth,55,0);
        }
        gvTopBar.setAdapter(topImgAdapter);  //设置适配器
    	// Opens the default tab immediately, so the container is never empty after onCreate.
    	SwitchActivity(DefaultIndex);
    }
    
    /**
     * Draws one grid cell per ActionItem. It reads DefaultIndex from the outer class to decide
     * which cell is highlighted.
     */
    class ImageTextAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private class Holder {  
            ImageView tabicon;
            TextView tabtext;
        }
        ArrayList<Model.ActionItem> ActionItems;
        public ImageTextAdapter(Context cxt,ArrayList<Model.ActionItem> aitem,int width,int height,int padding){
            mContext = cxt;
            ActionItems = aitem;
            mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount() {
            return ActionItems.size();
        }

        /**
         * Returns the position itself; callers get an index, not the ActionItem.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;         
            // A fresh view is inflated and its child views are cached in the tag; recycled views
            // reuse the cached Holder.
            if (convertView==null){
                holder = new Holder();              
                convertView = mInflater.inflate(R.layout.tabitem, null);                
                holder.tabicon = (ImageView) convertView.findViewById(R.id.tabicon);                
                holder.tabtext = (TextView) convertView.findViewById(R.id.tabtext);      
                convertView.setTag(holder);
            }
            else {                
                holder = (Holder)convertView.getTag();          
            }
            
	        // The icon resource is named "toolbar_" plus the ActionID, e.g. ActionID 3 looks up
	        // toolbar_3; it reads the outer item or mitem list, which is the list this adapter was
	        // built with.
	        int iconid = Func.getDrawableID(mContext, "toolbar_" + (item != null ? item.ActionItems.get(position).ActionID :
	        	 mitem.ActionItems.get(position).ActionID));  //获取资源文件ID
	        if (iconid == 0)
	        	iconid = R.drawable.toolbar_0;  //找不到的默认为toolbar_0
	        holder.tabicon.setImageResource(iconid);
	        // A non-empty IMG asks ImageDownloaderTask to load that image into the same ImageView,
	        // over the bundled icon.
	        if (!ActionItems.get(position).IMG.equals(""))
	        	imageDownload.download(mContext,ActionItems.get(position).IMG
	        			,holder.tabicon,R.drawable.icon,0,0,null,0); //尝试用自定义的ICON
	        holder.tabtext.setText(ActionItems.get(position).ActionName);
	        
	        if (DefaultIndex == position)
	        	convertView.setBackgroundColor( convertView.getResources().getColor( R.color.navitempressColor ));
	        else
	        	convertView.setBackgroundColor( convertView.getResources().getColor( R.color.navitemunpressColor ));
	        
            convertView.setClickable(true);
            // The listener is set on every bind because recycled views move between positions.
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchActivity(position);
				}
            });
            
            return convertView;
        }
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStartSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStopSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onPause(this);
		}
	}

    
	void SwitchActivity(int index)
	{
		// Setting the selection first lets the later notifyDataSetChanged redraw the highlight on
		// this tab.
		DefaultIndex =  index;
		Intent intent = null;
        if (item != null)
        {
        	intent = ActionHandle.GetIntent(ContentActivityGroup.this,item.ActionItems.get(index),"");
        }	
        else
        {
        	intent = ActionHandle.GetIntent(ContentActivityGroup.this,mitem.ActionItems.get(index),"");
        }
        //带特定标志的Intent直接跳转，否则嵌入LocalActivity
        if ( intent.getFlags() == 10239 )
        {
        	startActivity(intent);
        }	
        else
        {
	    	// Removes the previous tab's window before the new one is added.
	    	container.removeAllViews();
        	intent.putExtra("innerGroup", true);
        	intent.putExtra("innerBasicTitle", item != null ? item.ZName : mitem.Title);
        	// Each tab index gets its own id, so the LocalActivityManager keeps one embedded
        	// activity per tab.
        	Window window = getLocalActivityManager().startActivity("subActivity"+index, intent);
        	container.addView(window.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        	// Rebinds the grid so the highlight follows the new DefaultIndex.
        	topImgAdapter.notifyDataSetChanged();
        }
	}
	
}
