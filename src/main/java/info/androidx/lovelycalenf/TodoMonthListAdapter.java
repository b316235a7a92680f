package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.util.ImageCache;
import info.androidx.lovelycalenf.util.UtilImage;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class TodoMonthListAdapter extends BaseExpandableListAdapter {
	  
    private Context context;
    private ArrayList<String> groups;
    private ArrayList<ArrayList<Todo>> children;
    
	private int mviewWidth = 0;
	private int mviewHeight = 0;

	private OsiraseDao mMedicineDao;
    
	private Calendar mTmpcal = Calendar.getInstance();
	/**
	 * Decode options handed to UtilImage.sampleSizeOpenBitmap. inSampleSize 2 halves each
	 * dimension, and RGB_565 uses two bytes per pixel.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

  
    public TodoMonthListAdapter(Context context, ArrayList<String> groups,
            ArrayList<ArrayList<Todo>> children)
    {
       super();
       this.context = context;
       this.groups = groups;
       this.children = children;
       
       // The cast requires the context to be an Activity; any other Context throws
       // ClassCastException.
       Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();    // ディスプレイ情報を取得する
   	   mviewWidth = mDisplay.getWidth();
   	   mviewHeight = mDisplay.getHeight();
   	   mMedicineDao = new OsiraseDao(context);

   	   // オプション
	   mOpts.inSampleSize = 2;	//縮尺率
   	   mOpts.inPreferredConfig = Bitmap.Config.RGB_565; 
    }

    @Override
    public Object getChild(int groupPosition, int childPosition){
    	return children.get(groupPosition).get(childPosition);
    }
    
    
    @Override
    public long getChildId(int groupPosition, int childPosition){
       // The id is the child's position within its group.
       return childPosition;
    }
    
    
    @Override
    public View getChildView(int groupPosition, final int childPosition,
           boolean isLastChild, View convertView, ViewGroup parent){
       View v;
       Todo item = (Todo) getChild(groupPosition, childPosition);
       
       // Recycled rows are safe because every view below is set on each branch, so no field from
       // an earlier item stays visible.
       if (convertView != null) v=convertView;
       else{
          LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          v = li.inflate(R.layout.expandrow2, null);
       }
       
       LinearLayout layoutBack = (LinearLayout)v.findViewById(R.id.layoutrow);
       
       TextView viewTitle = (TextView)v.findViewById(R.id.TextviewTitle);
       TextView viewContents = (TextView)v.findViewById(R.id.TextviewContents);
       TextView viewColor = (TextView)v.findViewById(R.id.TextviewColor);
       
       // Requires non-null strings from these getters, because equals is called on their results.
       // A "Y" flag gives a fixed background colour and prefixes the title with the hoff text.
       if (item.getDelosirase().equals("Y")) {
    	   layoutBack.setBackgroundColor(Color.parseColor("#dcdcdc"));
       	   viewTitle.setText(context.getText(R.string.hoff) + "  " + item.getTitle());
       } else {
    	   layoutBack.setBackgroundColor(Color.parseColor("#FFFFFF"));
    	   viewTitle.setText(item.getTitle());
       }
       
       // Priority "1" and "2" get a coloured strip; any other value clears it.
       if (item.getPriority().equals("1")) {
    	   viewColor.setBackgroundColor(Color.RED);
       } else if (item.getPriority().equals("2")) {
           viewColor.setBackgroundColor(Color.YELLOW);
       } else {
           viewColor.setBackgroundColor(Color.TRANSPARENT);
       }

       // With only a start time the text is "start"; with only an end time it is " - end"; with
       // both it is "start - end". When both are empty the line is hidden entirely.
       if ( !item.getJikanFrom().equals("") || !item.getJikanTo().equals("") ) {

       		viewContents.setVisibility(View.VISIBLE);
       		String jikan = "";
       		
        	if ( !item.getJikanFrom().equals("")) 
        		jikan = UtilString.getHour12(item.getJikanFrom(), FuncApp.mIs24Hours);
        	
        	if ( !item.getJikanTo().equals(""))
        		jikan += " - " + UtilString.getHour12(item.getJikanTo(), FuncApp.mIs24Hours);

			viewContents.setText(jikan);
		} else {
			viewContents.setVisibility(View.GONE);
		}
       
    	// チェックマーク
       ImageView imgCheck = (ImageView)v.findViewById(R.id.imgCheck);
   	   if (item.getCheckm().equals("Y")) {
   		   imgCheck.setBackgroundResource(R.drawable.check_on);
   	   }else{
   		   imgCheck.setBackgroundResource(0);

   	   }
   	   
   	   // icon
   	   ImageView imgDot = (ImageView)v.findViewById(R.id.imgDot);
   	   if (item.getIcon().equals("")){
   		   if (item.getIdmedicine() > 0) {
   			   imgDot.setBackgroundResource(R.drawable.alarm);
   		   } else {
   			   imgDot.setBackgroundResource(this.context.getResources().
   					   getIdentifier(MainActivity.mMonthId[item.getHidukem() -1][2], "drawable", this.context.getPackageName()));
   		   }
   	   } else {
   		   imgDot.setBackgroundResource(this.context.getResources().
   				   getIdentifier(item.getIcon(), "drawable", this.context.getPackageName()));
   	   }

   	   
 	   // 写真１
   	   ImageView imgPhoto1 = (ImageView)v.findViewById(R.id.imgPhoto1);
	   // The path is APPDIR followed by backid and "a1.jpg". The cache is checked first; on a miss
	   // an existing file is decoded and cached; a missing file clears the image.
	   String photo = MainActivity.APPDIR + item.getBackid() + "a1.jpg";
	   		   
	   Bitmap bmp = ImageCache.getImage(photo);
	   if (bmp != null) {
		   imgPhoto1.setImageBitmap(bmp);
	   } else {
		   File file = new File(photo);
		   if (file.exists()) {
			   bmp = UtilImage.sampleSizeOpenBitmap(photo, 4, mOpts);
			   ImageCache.setImage(photo, bmp);
			   imgPhoto1.setImageBitmap(bmp);
		   } else {
			   imgPhoto1.setImageBitmap(null);   
		   }
	   }

      
 	   // 写真２
   	   ImageView imgPhoto2 = (ImageView)v.findViewById(R.id.imgPhoto2);
	   // Same lookup as the first photo, using the "a2.jpg" suffix.
	   photo = MainActivity.APPDIR + item.getBackid() + "a2.jpg";

	   bmp = ImageCache.getImage(photo);
	   if (bmp != null) {
		   imgPhoto2.setImageBitmap(bmp);
	   } else {
		   File file = new File(photo);
		   if (file.exists()) {
			   bmp = UtilImage.sampleSizeOpenBitmap(photo, 4, mOpts);
			   ImageCache.setImage(photo, bmp);
			   imgPhoto2.setImageBitmap(bmp);
		   } else {
			   imgPhoto2.setImageBitmap(null);   
		   }
	   }
      
 		
       
       
       return v;
    }
    
    
    @Override
    public int getChildrenCount(int groupPosition){
       return children.get(groupPosition).size();
    }
    
    
    @Override
    public Object getGroup(int groupPosition) {
       return groups.get(groupPosition);
    }

    
    @Override
    public int getGroupCount() {
       return groups.size();
    }

    
    @Override
    public long getGroupId(int groupPosition) {
       return groupPosition;
    }
    
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
           View convertView, ViewGroup parent) {
       View v;
  	   int week;
       String item = (String) getGroup(groupPosition);
       if (convertView != null) v=convertView;
       else{
          LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          v = li.inflate(R.layout.expandrow1, null);
       }
            
       TextView mTextGroup = (TextView)v.findViewById(R.id.textgroup);

	   // Parses the group string with the same offsets the activity uses: year 0–4, month 5–7 and
	   // day 8–10.
	   mTmpcal = UtilString.toCalendar(Integer.parseInt(item.substring(0, 4)), 
			   Integer.parseInt(item.substring(5, 7)), Integer.parseInt(item.substring(8, 10)), mTmpcal);

  	   // DAY_OF_WEEK runs from 1 (Sunday) to 7, so week - 1 indexes WEEKNANME from 0 to 6.
  	   week = mTmpcal.get(Calendar.DAY_OF_WEEK);
  	   
       mTextGroup.setText(item + "(" + context.getText(ConstApp.WEEKNANME[week -1]) + ")");

       return v;
    }

    // 子選択
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
       // Children must be selectable, or the activity's child click listener would not fire.
       return true;
    }
    
    @Override
    public boolean hasStableIds(){
       return true;
    }

    /**
     * Turns HTML into styled text and resolves each img source as a drawable resource name. Bounds
     * are set to the drawable's intrinsic size, because a drawable without bounds draws nothing.
     */
    private CharSequence changeHtml(String html){
        return Html.fromHtml(html,
            new Html.ImageGetter(){
                @Override public Drawable getDrawable(String source){
                    int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                    Drawable drawable = context.getResources().getDrawable(id);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);
    }

    //全てのアイテムが選択可能かどうかを判別します
    @Override
    public boolean areAllItemsEnabled() {
		return true;
	}
    
    
    
}
