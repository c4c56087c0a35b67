/*
 * Drives a home-screen widget that shows the latest transaction of the booked ledger and has
 * buttons that open Addoutw, Addinw, Addtransferw and MyMoneyZeroActivity. onReceive runs for
 * every broadcast. For the custom action it refreshes the text, and in every case it rebuilds the
 * four click bindings plus the text. onUpdate does the same binding for each widget id. GetEndData
 * builds the text and opens and closes the database on each call. It finds the booked ledger,
 * checks its show flag and decimal setting, and walks the legs of the newest transaction in
 * MYMONEY_DATA.
 */
package mymoney.zero;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RemoteViews;

import java.text.DecimalFormat;

public class MyWidget extends AppWidgetProvider {
	/**
	 * Shared only by GetEndData; each call opens and closes the database itself.
	 */
	private SQLiteDatabase DataDB;
	private Cursor cursor;
	private String SQL = "";
	
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

        // This custom action lets other code ask for a text-only refresh of every instance.
        if(intent.getAction().equals("com.android.mymoneyzero")){
        	String ReturnView="";

     	   ReturnView = GetEndData();
     	   RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget); 
           updateViews.setTextViewText(R.id.ShowView, ReturnView.toString().trim());
           AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
           // Updating by ComponentName applies the views to all instances of this widget.
           appWidgetManager.updateAppWidget(new ComponentName(context, MyWidget.class), updateViews);
        }
		
		
		//註冊短期捷徑pendingIntent
	    Intent i = new Intent(context, Addoutw.class);
	    Intent j = new Intent(context, Addinw.class);
	    Intent k = new Intent(context, Addtransferw.class); 
	    Intent l = new Intent(context, MyMoneyZeroActivity.class);
	   	   
	    // One empty Bundle is attached to all four intents, so they carry no extras.
	    Bundle mBundle = new Bundle();  
	    i.putExtras(mBundle);	   
	    j.putExtras(mBundle);
	    k.putExtras(mBundle);
	    l.putExtras(mBundle);
	    
	    // All four use request code 0, but their intents name different classes, so they remain
	    // distinct PendingIntents.
	    PendingIntent pendingIntent =PendingIntent.getActivity(context, 0/* no requestCode */, i, 0/* no flags */);
	    PendingIntent pendingIntent2 =PendingIntent.getActivity(context, 0/* no requestCode */, j, 0/* no flags */);
	    PendingIntent pendingIntent3 =PendingIntent.getActivity(context, 0/* no requestCode */, k, 0/* no flags */);
	    PendingIntent pendingIntent4 =PendingIntent.getActivity(context, 0/* no requestCode */, l, 0/* no flags */);
	    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
	    remoteView.setOnClickPendingIntent(R.id.imageButton1, pendingIntent);

	    remoteView.setOnClickPendingIntent(R.id.imageButton2, pendingIntent2); 
	    remoteView.setOnClickPendingIntent(R.id.imageButton3, pendingIntent3);
	    
	    remoteView.setOnClickPendingIntent(R.id.imageView1, pendingIntent4);
	    // GetEndData runs again here, so the custom action reads the database twice.
	    remoteView.setTextViewText(R.id.ShowView, GetEndData().trim());
	    
	    AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
	    // The full view, with both bindings and text, replaces each instance on every broadcast.
	    appWidgetManager2.updateAppWidget(new ComponentName(context, MyWidget.class), remoteView);
	}
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		
		for (int id : appWidgetIds) {
			
			//註冊短期捷徑pendingIntent
		    Intent i = new Intent(context, Addoutw.class);
		    Intent j = new Intent(context, Addinw.class);
		    Intent k = new Intent(context, Addtransferw.class); 
		    Intent l = new Intent(context, MyMoneyZeroActivity.class);
		   	   
		    Bundle mBundle = new Bundle();
		    
		    i.putExtras(mBundle);	   
		    j.putExtras(mBundle);
		    k.putExtras(mBundle);
		    l.putExtras(mBundle);
		    
		    PendingIntent pendingIntent =PendingIntent.getActivity(context, 0/* no requestCode */, i, 0/* no flags */);
		    PendingIntent pendingIntent2 =PendingIntent.getActivity(context, 0/* no requestCode */, j, 0/* no flags */);
		    PendingIntent pendingIntent3 =PendingIntent.getActivity(context, 0/* no requestCode */, k, 0/* no flags */);
		    PendingIntent pendingIntent4 =PendingIntent.getActivity(context, 0/* no requestCode */, l, 0/* no flags */);
		    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
		    remoteView.setOnClickPendingIntent(R.id.imageButton1, pendingIntent);
		    remoteView.setOnClickPendingIntent(R.id.imageButton2, pendingIntent2);	    
		    remoteView.setOnClickPendingIntent(R.id.imageButton3, pendingIntent3);	    
		    remoteView.setOnClickPendingIntent(R.id.imageView1, pendingIntent4);	    
		    // The first update binds only the buttons; the text follows in a separate update.
		    appWidgetManager.updateAppWidget(id, remoteView);		 
		                  
		    //.....抓取最後異動資料
		    RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget); 
		    String ReturnView = "";
		    ReturnView = GetEndData();
		    updateViews.setTextViewText(R.id.ShowView, ReturnView);
		    // Text is pushed to all ids on each loop pass, not only to the current id.
		    appWidgetManager.updateAppWidget(appWidgetIds, updateViews);

		    // The super call sits inside the loop, so it runs once per widget id.
		    super.onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}
	
	/**
	 * Returns "" when the database cannot open, when no transaction reaches its second leg, or
	 * when a query throws; otherwise it returns the summary line or the fixed "not shown" text.
	 */
	public String GetEndData(){
		double MakeNo=0;     //製作序號
		String ItemName="";  //項目名稱
		String ItemClass="";   //各筆項目類別串接
		double InMount=0;    //收入
		double OutMount=0;   //支出
		double InOutMount=0; //收支金額
		String ShowTran="";    //異動轉換後金額
		String ObjectItem="";//交易對象
		String ShowClass="";
		String MountFormat="";
		double AccountId =0;
		boolean ShowData = true;
		String ReturnData="";
		
		try {
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) { return ""; }

			//-----查出目前使用的帳本編號
		        SQL = "SELECT ACCOUNT_ID FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND BOOKED = '1'";
				// Picks the ledger flagged BOOKED='1' in NOTEPAD_DATA; AccountId stays 0 if none
				// is flagged.
				cursor = DataDB.rawQuery(SQL, null);
			   	if (cursor.moveToNext()) {
			   		AccountId = cursor.getDouble(0);
			   		cursor.close();
			   	} else {
			   		cursor.close();
			   	}
		
			//-----查出是否可顯示最後一筆異動資料
				try{
					// Any exception from here on skips to the catch, keeps ReturnData unchanged
					// and still closes the database.
					SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '顯示最後異動' AND ACCOUNT_ID = "+String.valueOf(AccountId);
					cursor = DataDB.rawQuery(SQL, null);
					if (cursor.moveToNext()) {
					 // ShowData keeps its default true when the flag row is missing.
					 if (cursor.getString(0).trim().equals("1")) ShowData = true;
					 else ShowData = false;
					}
					cursor.close();
					//-----金額小數點 (0..3 位, 例如 2 → ".00")
					cursor = DataDB.rawQuery("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '金額小數點' AND ACCOUNT_ID = ?", new String[] {String.valueOf(AccountId)});
					if (cursor.moveToNext() && cursor.getDouble(0) > 0) MountFormat = "." + "000".substring(0, (int) cursor.getDouble(0));
					cursor.close();
				
				if (ShowData){
					// Sorting by MAKE_NO descending puts the newest transaction's legs first,
					// ordered by DATA_NO.
					SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" ORDER BY MAKE_NO DESC,DATA_NO";
					cursor = DataDB.rawQuery(SQL, null);
					while (true) {
						//沒有第二筆資料時回傳空字串
						if (!cursor.moveToNext()) {
							cursor.close();
							DataDB.close();
							return ReturnData;
						}
						// Leg DATA_NO "1" supplies the item name, and leg "2" supplies the
						// counterparty.
						if (cursor.getString(0).equals("1")) ItemName = cursor.getString(2).trim();			
						if (cursor.getString(0).equals("2")) ObjectItem = cursor.getString(2).trim();							
						MakeNo=cursor.getDouble(1);
						// Classes are joined in leg order, e.g. "資產" then "負債" gives "資產負債", which
						// the checks after the loop map to a verb.
						ItemClass=ItemClass+cursor.getString(3).trim();
						if (cursor.getString(3).trim().equals("收入") || cursor.getString(3).trim().equals("支出") 
								|| cursor.getString(3).trim().equals("業外收入") || cursor.getString(3).trim().equals("業外支出")){
							ShowClass= cursor.getString(3)+"至";
						}
						// indexOf > 0 matches "其它" only after the first leg's class, e.g. in
						// "資產其它", not at the start.
						if (ItemClass.indexOf("其它")>0) ShowClass="到帳目";
						if (ShowClass.trim().equals("業外收入至")) ShowClass="收入至";
						if (ShowClass.trim().equals("業外支出至")) ShowClass="支出至";
						
						if (cursor.getDouble(4)!=0){
							InOutMount=cursor.getDouble(4);
							InMount=cursor.getDouble(4);
						}
						if (cursor.getDouble(5)!=0){
							InOutMount=cursor.getDouble(5);					
							OutMount=cursor.getDouble(5);
						}
						// When both an income and an expense amount were seen, the expense amount
						// is shown.
						if (InMount!=0 && OutMount!=0) InOutMount=OutMount;
						// Breaking on leg 2 leaves the cursor on that row, whose date is read
						// below.
						if (cursor.getString(0).equals("2")) break;
					}
					if (ItemClass.trim().equals("資產資產")) ShowClass="轉帳至";
					if (ItemClass.trim().equals("負債負債")) ShowClass="轉帳至";
					if (ItemClass.trim().equals("資產負債")) ShowClass="支付至";
					if (ItemClass.trim().equals("負債資產")) ShowClass="轉帳至";					
					if (ItemClass.trim().equals("資產其它")) ShowClass="支出至";
					if (ItemClass.trim().equals("負債其它")) ShowClass="支出至";
					if (ItemClass.trim().equals("其它資產")) ShowClass="收入至";
					if (ItemClass.trim().equals("其它負債")) ShowClass="收入至";
						
		//--查詢到最後一筆後,顯示異動金額
					DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
					ShowTran = MountDf.format(InOutMount);		
					// Takes characters at index 5 to 9 of DATA_DATE; a shorter value throws and is
					// caught below, leaving "".
					ReturnData = "最後異動："+cursor.getString(6).substring(5, 10)+" "+ItemName.trim().toString()+" "+ShowClass+" "+ObjectItem.trim().toString()+" "+ShowTran;
					cursor.close();	
				}else ReturnData = "最後異動：不顯示最後異動";
				}catch (Exception e){
				}	

		// The normal path and the caught-exception path both close the database here; the early
		// return inside the loop closes it itself.
		DataDB.close();
		return ReturnData;
	}
}
