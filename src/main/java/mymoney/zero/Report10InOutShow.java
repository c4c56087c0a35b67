/*
 * Shows one day's income or expense entries for the ledger currently selected in the settings,
 * read from the mymoney.db file on external storage. onCreate loads the ledger settings and the
 * Intent extras (class, slashed date, and the flag that merges 業外 items), then calls ShowData.
 * ShowData pairs the two rows of each entry into one list line. Tapping or long-pressing a line
 * leads through the context menu to CShowDetail, which reads that entry's DATA_NOTE2. Each step
 * opens and closes its own database handle, and every query is limited to USER_ID 'admin'.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Report10InOutShow extends Activity {

	private String				SQL;
	private SQLiteDatabase		DataDB;
	private Cursor				cursor;
	
	/**
	 * Read with getDouble and put into SQL through String.valueOf, so the text in the query has a
	 * decimal part, such as "3.0"; 0 means no ledger was found.
	 */
	private double				AccountId    = 0;
    private String              AccountName  = "";              //帳戶名稱
	/**
	 * Decimal suffix for DecimalFormat, built in onCreate from MountSub: 2 places gives ".00", and
	 * 0 gives "".
	 */
	private String              MountFormat  = "";              //金額小數位
	private int                 MountSub     = 0;
    private int                 Loop_I       = 0;
    /**
     * Stays "" when the ledger has no vibration setting row, so CloseExit only vibrates for "1".
     */
    private String              ShowVibrate  = "";
	//----------------------------------------------------------------------------------------------
    private TextView            DataDate;
    /**
     * The class passed in ("收入" or "支出"); ShowData lists only pairs whose computed ShowClass is
     * this class followed by 至.
     */
    private String              SHOW_CLASS;
    /**
     * Keeps the date exactly as passed in, with slashes, because ShowData binds it as the
     * DATA_DATE query parameter; DATA_MONTH_VIEW holds the display form.
     */
    private String              SHOW_DATE;
    private String              DATA_MONTH_VIEW; 
    private ListView            DataList;
    /**
     * "1" makes 業外收入 and 業外支出 entries show as plain income and expense, with their own icons.
     */
    private String              SumOtherMount;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Whenever the framework builds the options menu, this screen is replaced by
		// MyMoneyZeroActivity and finished instead of showing a menu.
		Intent intent = new Intent();
		intent.setClass(this, MyMoneyZeroActivity.class);
		Report10InOutShow.this.startActivity(intent);
		Report10InOutShow.this.finish();
		
		return super.onCreateOptionsMenu(menu);
	}
	//----------------------------------------------------------------------------------------------
	
	@Override
	public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo) {
		
		// Item id 0 is the only id that onContextItemSelected acts on.
		menu.setHeaderTitle("功能選單");
		
	    //建立單選項目  
		menu.add(0,0,0,"顯示詳細備註資料");
			
	}
	//----------------------------------------------------------------------------------------------
    private TextView MAKE_NO;
    /**
     * Entry number of the chosen row; 0 means nothing is chosen, and CShowDetail checks for that.
     */
    private double	 MakeNoRec       = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.report10inoutshow);

		//----------------------------------------------------------------------------------------------
                AccountName = "";
                //開啟資料庫存檔
                try{
 		               String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                       // Opened read-write from a fixed folder on external storage; if that fails,
                       // the activity shows a toast and finishes before any field below is set.
                       DataDB = SQLiteDatabase.openDatabase(file_path+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
	            }catch(Exception e){    
	            	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	            	finish();
	            	return;
	            }
                // The ledger in use is stored as a system setting; the first matching row wins,
                // and AccountId stays 0 if there is none.
                SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
	            cursor=DataDB.rawQuery(SQL,null);
	            AccountId = 0;
	            if(cursor.moveToNext()){
	            	AccountId = cursor.getDouble(0);	
	            }
		        cursor.close();
	    		//--------------------------------------------
				SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
	            cursor=DataDB.rawQuery(SQL,null);
	     		if(cursor.moveToNext()){		 
	     			AccountName = cursor.getString(0);	 	     			
	     		}		 		    	
	            cursor.close();
	    		//--------------------------------------------
				SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND "+
	 	              "ACCOUNT_ID = "+String.valueOf(AccountId)+     				// 帳戶代號
	 			 	  " AND DATA_NOTE = '強制直式顯示'";
	            cursor=DataDB.rawQuery(SQL,null);
	            if(cursor.moveToNext()){
	               	// Only the value "1" forces portrait; any other value leaves the orientation
	               	// as it is.
	               	if(cursor.getString(0).trim().equals("1"))
	               		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            }
	            cursor.close();	//--------------------------------------------
	            // With no ledger chosen, the screen stays open with only the message box and no
	            // list.
	            if(AccountId==0){
	            	DataDB.close();
	            	ShowBox("訊息","您尚未選擇欲作業的帳本");
	            }else{
	               	//--------------------------------------------
	        		setTitle(AccountName+" - 帳務記錄明細");
		          	 
	        		//取得系統資料
	        		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
	        				         +String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
	        		cursor=DataDB.rawQuery(SQL,null);
	        		if(cursor.moveToNext()){
	        			if(cursor.getString(0).trim().equals("1")){
	        				ShowVibrate = "1";
	        			}else{
	        				ShowVibrate = "0";
	        			}	
	        		}	        		
	                cursor.close();
	 	    		//--------------------------------------------
		         	// 金額小數點
	    		    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
					           +String.valueOf(AccountId)+" AND DATA_NOTE = '金額小數點'";			 		 
		            cursor=DataDB.rawQuery(SQL,null);
					MountSub = 0;
					if(cursor.moveToNext()){			   				    		
			    		MountSub = (int)cursor.getDouble(0);
			        }	
					cursor.close();
			        //-------------------------------------------------------------------------------                  		
				    if(MountSub > 0){
					   MountFormat = ".";
					   for(Loop_I=1;Loop_I<=MountSub;Loop_I++){
						   MountFormat = MountFormat+"0";
					   }
				    }else{
					   MountFormat = "";
				    }
		            //-------------------------------------------------------------------------------
					DataDB.close();
	     			DataDate = (TextView) findViewById(R.id.DataDate);  
	     			// 傳遞變數
			 		Bundle bundle = this.getIntent().getExtras();
			 		// The extras are read without a null check, so the caller must pass ShowClass,
			 		// ShowDate and SumOtherMount.
			 		SHOW_CLASS = bundle.getString("ShowClass");
			 		DATA_MONTH_VIEW = bundle.getString("ShowDate");
			 		SumOtherMount = bundle.getString("SumOtherMount");
			 		
			 		// A YYYY/MM/DD value becomes YYYY年MM月DD日 for the header: the first slash turns
			 		// into 年, the remaining one into 月, and 日 is added.
			 		SHOW_DATE = DATA_MONTH_VIEW;
			 		
			 		DATA_MONTH_VIEW = DATA_MONTH_VIEW.replaceFirst("/", "年");    //年
			 		DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace("/", "月");
			 		DATA_MONTH_VIEW = DATA_MONTH_VIEW + "日";
			 		//--------------------------------------------
			 		DataDate.setText(DATA_MONTH_VIEW  +" "+SHOW_CLASS+"記錄明細");			 		
 	                //--------------------------------------------
			 		ShowData("");
	            }  	    				 		

     			
    	}

	//----------------------------------------------------------------------------------------------
    public void ShowData(String InputNote)
    {
	       String  SourceItem    = "";
	       String  ShowClass     = "";
	       String  ObjectItem    = "";
	       double  InOutMount    = 0;
	       String  DataClass     = "";
	       String  ShowMount     = "";
	       String  Week          = "";
	       String  InOutTemp     = "";
             
	       // 開啟資料庫存檔
           try{
               String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
               DataDB = SQLiteDatabase.openDatabase(file_path+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
           }catch(Exception e){    
               Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
               finish();
               return;
           }
           
           // Rows are gathered as maps keyed by the names that the SimpleAdapter below binds to
           // the row layout.
           DataList = (ListView) findViewById(R.id.DataList); //抓取listView控制項                    	  
	       ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	       
           //--------------------------------------------------------------------------------------------------
           // 日期轉換
		   GetNowDate GetNow = new GetNowDate();
		   String ShowDate = DataDate.getText().toString().trim();
		   GetNow.CDateToEDate(ShowDate);	
	       
	       // Each entry (MAKE_NO) is stored as rows with DATA_NO "1" for the source and "2" for
	       // the target; sorting by MAKE_NO and then DATA_NO keeps each pair together, source
	       // first.
	       SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,"+
	             "DATA_NOTE,PAY_COLL_NAME,INVOICE_NO FROM MYMONEY_DATA WHERE "+
	    		 "USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+ //帳戶代號
	    	     " AND DATA_DATE = ?";                                            	     //輸入日期   	     
	 	   SQL = SQL + " ORDER BY DATA_DATE DESC,MAKE_NO DESC,DATA_NO";
	 	   
           // The date is bound as a parameter, so it must match the stored DATA_DATE text exactly.
           cursor=DataDB.rawQuery(SQL,new String[] {SHOW_DATE});
    	   while(cursor.moveToNext()) {
        	       // DATA_NO is compared as text; a row with "1" sets the source name, and the row
        	       // with "2" finishes the pair and is handled further down.
        	       if(cursor.getString(0).equals("1")){
        	    	  SourceItem = cursor.getString(2).trim();        	    	  
                   }  	
        	       if(cursor.getString(0).equals("2")) {
          	           ObjectItem = cursor.getString(2).trim();
        	       }
        	       // ITEM_CLASS values of the pair are joined, e.g. 資產 then 負債 gives "資產負債"; it is
        	       // cleared only after the DATA_NO "2" row.
        	       DataClass = DataClass + cursor.getString(3).trim();
        	       if(cursor.getString(3).trim().equals("收入") || 
        	          cursor.getString(3).trim().equals("支出") || 
        	          cursor.getString(3).trim().equals("業外收入") || 
        	          cursor.getString(3).trim().equals("業外支出")){
        	    	   ShowClass = cursor.getString(3) +"至";
        	        }	
        	     	// The match must not be at index 0: "資產其它" gives 2 and sets 到帳目, while "其它資產"
        	     	// gives 0 and leaves ShowClass unchanged (the "2" row then maps it to 收入至).
        	     	if(DataClass.indexOf("其它")>0){
        	    	   ShowClass = "到帳目";
        	    	}
        	    	// With merging on, the 業外 class is shown as ordinary income or expense;
        	    	// InOutTemp remembers which, so the row gets the ai1 or ae1 icon instead.
        	    	if(ShowClass.trim().equals("業外收入至") && SumOtherMount.equals("1")){
        	    	   InOutTemp = "1";
        	    	   ShowClass = "收入至";
        	        }
        	    	if(ShowClass.trim().equals("業外支出至") && SumOtherMount.equals("1")){
        	     	   InOutTemp = "2";
        	     	   ShowClass = "支出至";
        	         }
				   // IN_MOUNT is taken first, and a non-zero OUT_MOUNT replaces it; e.g. IN 0 and
				   // OUT 500 gives 500. If both are 0, the amount from an earlier row stays.
				   if(cursor.getDouble(4) != 0){ 					          
					      InOutMount = cursor.getDouble(4);
				   }
				   if(cursor.getDouble(5) != 0){
					      InOutMount = cursor.getDouble(5);
				   }	        	       
        	       	        	       
        	   	   //-----------------------------------------------------------------------------------------------------------------------------
				   if(cursor.getString(0).equals("2")){
					  // These exact pairs override the class chosen above; for example, "資產其它"
					  // turns 到帳目 into 支出至.
					  if(DataClass.trim().equals("資產資產")){
				    	 ShowClass = "轉帳至";
				      }
					  if(DataClass.trim().equals("負債負債")){
						 ShowClass = "轉帳至";
					  }
					  if(DataClass.trim().equals("資產負債")){
						 ShowClass = "支付至";
					  }
					  if(DataClass.trim().equals("負債資產")){
						 ShowClass = "轉帳至";
					  }
				   	  if(DataClass.trim().equals("資產其它")){
					  	 ShowClass = "支出至";
					  }
				   	  if(DataClass.trim().equals("負債其它")){
						 ShowClass = "支出至";
					  }
				   	  if(DataClass.trim().equals("其它資產")){
						 ShowClass = "收入至";
					  }
				   	  if(DataClass.trim().equals("其它負債")){
						 ShowClass = "收入至";
					  }
			    
				      // Slot 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7
				      // (Saturday).
				      String[] WeekData = new String[8];
			          WeekData[0] = "";
			          WeekData[1] = "(日)";
					  WeekData[2] = "(一)";
					  WeekData[3] = "(二)";
					  WeekData[4] = "(三)";
					  WeekData[5] = "(四)";
					  WeekData[6] = "(五)";
					  WeekData[7] = "(六)"; 
			      
					  double GetYYYY = Double.valueOf(cursor.getString(6).toString().substring(0, 4)); //單據日期
					  // The DATA_DATE text is read at fixed positions, YYYY at 0–4, MM at 5–7 and
					  // DD at 8–10; 1 is subtracted because Calendar months start at 0.
					  double GetMM   = Double.valueOf(cursor.getString(6).toString().substring(5, 7)) - 1;
					  double GetDD   = Double.valueOf(cursor.getString(6).toString().substring(8, 10));
					  Calendar c = Calendar.getInstance();
					  c.set((int)GetYYYY,(int)GetMM,(int)GetDD);
				      int day_of_week = c.get(Calendar.DAY_OF_WEEK);
				      Week = WeekData[day_of_week];	
				      //-----------------------------------------------------------------------------------------------------------------------------					
					  // 金額格式
					  DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat); 
					  ShowMount = MountDf.format(InOutMount);                                   //計算金額格式
					  //-----------------------------------------------------------------------------------------------------------------------------					
					  String ObjectItem1 = cursor.getString(2).trim();
					  
					  // Only pairs whose final class matches the requested SHOW_CLASS become list
					  // lines; other entries that day are skipped.
					  if((ShowClass.equals("收入至") && SHOW_CLASS.equals("收入")) ||
					     (ShowClass.equals("支出至") && SHOW_CLASS.equals("支出"))){
					     	HashMap<String, Object> map = new HashMap<String, Object>();				     
					     	// Stored as a Double, so the hidden MakeNoRec view shows it as text
					     	// such as "12.0", which the click handlers parse back with
					     	// Double.parseDouble.
					     	map.put("MakeNoRec",cursor.getDouble(1));
					     	map.put("DataDate", cursor.getString(6).substring(5, 10));
					    	map.put("Week",Week);  
					    	map.put("SourceItem",SourceItem.trim().toString());
					    	map.put("ShowClass",ShowClass);
					    	map.put("ObjectItem",ObjectItem1.trim().toString());
					    	map.put("DataNote",cursor.getString(7).toString());
						    //-----------------------------------------------------------------------------------------------------------------------------
					    	if(ShowClass.equals("收入至")){
					    	   map.put("ItemImage", R.drawable.ai);
					           map.put("InMount", "$"+ShowMount+" ");	
					    	}	
					    	if(ShowClass.equals("支出至")){
					    	   map.put("ItemImage", R.drawable.ae);
					    	   map.put("OutMount", "$"+ShowMount+" ");
					    	}
					    	if(ShowClass.equals("到帳目")){
					    	   map.put("ItemImage", R.drawable.ae);
					    	   map.put("OutMount", "$"+ShowMount+" ");
					    	}
					    	if(ShowClass.equals("轉帳至")){
					    	   map.put("ItemImage", R.drawable.aa);
					    	   map.put("TrnMount", "$"+ShowMount+" ");	
					    	}
					    	if(ShowClass.equals("支付至")){
					    	   map.put("ItemImage", R.drawable.al);
					    	   map.put("PMount", "$"+ShowMount+" ");	
					    	}
					    	// Runs after the class checks, so for merged 業外 entries the ai1 or ae1
					    	// icon replaces the one set above.
					    	if(InOutTemp.trim().equals("1")){
					    	   map.put("ItemImage", R.drawable.ai1);
					    	   map.put("InMount", "$"+ShowMount+" ");	
					    	}	
					    	if(InOutTemp.trim().equals("2")){
					    	   map.put("ItemImage", R.drawable.ae1);
					    	   map.put("OutMount", "$"+ShowMount+" ");
					    	}
					    	// Shows the person icon only when PAY_COLL_NAME has non-blank text,
					    	// and the invoice icon likewise for INVOICE_NO.
					    	if(!cursor.getString(8).trim().equals("")){
					           map.put("CollNameImage", R.drawable.user);					    	   	   
					     	}
 					    	
 					    	if(!cursor.getString(9).trim().equals("")){
 					           map.put("InvoiceImage", R.drawable.write);					    	   	   
 					     	}
					    	
					     	listItem.add(map);					     	
					  }	
					 
					  // Per-pair values are cleared here; SourceItem and ShowClass are not cleared
					  // and are set again by the next pair's rows.
					  InOutTemp = "";
					  ObjectItem = "";
					  InOutMount = 0;
					  DataClass = "";	
				}						   									        	  
 	    }
 	    //----------------------------------------------------------------------------------------------------------------------------------
 	    cursor.close();
 	    // The list is built fully in memory, so the handle can be closed before the adapter is
 	    // attached.
 	    DataDB.close();
 	    
        // A plain tap opens the same context menu as a long-press.
        DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
        		       //取得主檔資料
         		       MAKE_NO = (TextView) view.findViewById(R.id.MakeNoRec);
         		       // The click stores the entry number from the row's text. The context menu
         		       // handler takes it again from the menu's row, so a long-press uses its own row.
         		       MakeNoRec = Double.parseDouble(MAKE_NO.getText().toString());

        		       view.showContextMenu(); 		     
        		       return;					        					       							        							        	
        	}   	 
        }); 
		
        // The list's own context menu has the same single item id 0 as the activity-level menu, so
        // onContextItemSelected handles both.
        DataList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {       //畫面操作選單         
			public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("功能");
			    //建立單選項目  
				menu.add(0,0,0,"顯示詳細備註資料");
				return;
			}  
	    });
 	    
        //生成動態陣列，載入資料
        SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,//資料來源 
                R.layout.dayinoutlistitem,                              //對應ListItem的XML檔案實作
                //動態陣列與ListItem對應的子項目    
                new String[] {"MakeNoRec","DataDate","Week","SourceItem","ShowClass","ObjectItem",
                		      "OutMount","InMount","TrnMount","PMount","DataNote","ItemImage","CollNameImage","InvoiceImage"
                },
                //ListItem的XML檔案里的ID  
                new int[] {R.id.MakeNoRec,R.id.DataDate,R.id.Week,R.id.SourceItem,R.id.ShowClass,
                		   R.id.ObjectItem,R.id.OutMount,R.id.InMount,R.id.TrnMount,R.id.PMount,
                		   R.id.DataNote,R.id.ItemImage,R.id.CollNameImage,R.id.InvoiceImage
                }                  
        );     
        // Each key in the from array is bound to the view id at the same position in the to array,
        // so both arrays must keep the same order and length.
        DataList.setAdapter(listItemAdapter);       //添加并且顯示
	
    }

    //----------------------------------------------------------------------------------------------
    public boolean onContextItemSelected(MenuItem item) {
        	  // The menu info is cast to AdapterContextMenuInfo, so the handler expects a menu
        	  // opened for a row of the list.
        	  AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        	  int menuItemIndex = item.getItemId(); 
        	  if(menuItemIndex==0){                                                      
                  //長按或點選的那一筆
                  MakeNoRec = Double.parseDouble(((TextView) menuInfo.targetView.findViewById(R.id.MakeNoRec)).getText().toString());
                  //顯示詳細備註資料       
                  CShowDetail();              	  
        	  }	    	 
        	  // The result of the super call is returned, whichever item was chosen.
        	  return super.onContextItemSelected(item);
    }
    //----------------------------------------------------------------------------------------------

    public void CShowDetail(){               
    	      // 顯示詳細備註資料
    	      if(MakeNoRec!=0){            	  
    	      	// 開啟資料庫存檔
                try{
               	    String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    DataDB = SQLiteDatabase.openDatabase(file_path+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
                }catch(Exception e){    
                    Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
                    return;
                }        
    	        // MakeNoRec goes into the SQL through String.valueOf, as text like "12.0".
    	        SQL = "SELECT DATA_NOTE2 FROM MYMONEY_DATA WHERE "+
    				  "USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+ //帳戶代號
    	    		  " AND MAKE_NO = "+ String.valueOf(MakeNoRec);           	       //輸入單號
            	SQL = SQL + " ORDER BY DATA_DATE,MAKE_NO,DATA_NO";					
			    cursor=DataDB.rawQuery(SQL,null);
			    String ShowDetail = "";
		        // In DATA_DATE, MAKE_NO, DATA_NO order, the last non-null DATA_NOTE2 wins; a later
		        // null does not clear an earlier note, but a later blank one does.
		        while(cursor.moveToNext()){						    	
			    	 if(cursor.getString(0)!=null){						    	  
					     ShowDetail = cursor.getString(0).trim();
				     }
			    }
		        cursor.close();	 
		    	DataDB.close();
			    
		        // A note of only spaces is trimmed to "", so it gets the no-detail message.
		        if(!ShowDetail.equals("")){
			    	ShowBox("詳細備註明細",ShowDetail);
    	        }else{
			    	ShowBox("訊息","此筆帳務資料無記錄詳細備註!");       	  
			    }
    	      }else{
    	    	ShowBox("訊息提示","您尚未選取帳務記錄資料!");
    	      }	  	

    }
    //----------------------------------------------------------------------------------------------
    public void ShowBox(String TitleString,String BodyString){
    	
	    	// The default title 訊息 is used when the title given is the empty literal.
	    	String TitleNote = TitleString;
	    	if(TitleNote==""){
	    	  	TitleNote = "訊息";	   
	    	}
		    
	        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this); 
	        MyAlertDialog.setTitle(TitleNote); 
	       
	        MyAlertDialog.setMessage(BodyString); 
	        // The listener does nothing; the AlertDialog closes itself when its button is pressed.
	        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
	           public void onClick(DialogInterface dialog, int which){
	           }
	        };
	        MyAlertDialog.setPositiveButton("確定", OkClick);
	        MyAlertDialog.show(); 
	        return;	    
    	
    }	
    //----------------------------------------------------------------------------------------------
    
    public void CloseExit(View CvClick)
    {
        // A vibration failure is caught and ignored, so navigation back to Report10 still happens.
        if(this.ShowVibrate.equals("1")){
	 	   try
	 	   {						
			        Vibrator mVibrator01;
		 			mVibrator01 = ( Vibrator )getSystemService( Service.VIBRATOR_SERVICE ); 
		 			mVibrator01.vibrate( 30 );  
		       }catch(Exception e){    			
		       }
        }			    		       
 	   
	   // Report10 is started again and this screen is finished, instead of simply returning to an
	   // earlier screen.
	   Intent intent = new Intent();
	   intent.setClass(this, Report10.class);
	   Report10InOutShow.this.startActivity(intent);
	   Report10InOutShow.this.finish();

    }
    //---------------------------------------------------------------------------------------------- 
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	   boolean bValue=true;
    	
	   switch(keyCode)
	   {
	   	   // HOME is reported as handled without calling super.
	   	   case KeyEvent.KEYCODE_HOME:           bValue=true;                                                                          
	                                             break;
	   	   // There is no break, so after finish() BACK falls through to the default and returns
	   	   // the result of super.onKeyDown.
	   	   case KeyEvent.KEYCODE_BACK:           Report10InOutShow.this.finish();
			                                     
		   default:	 bValue=super.onKeyDown(keyCode, event);
		break;               	                                                                                                          			                                   
       }	
       return bValue;
	}

}
