/*
 * Collects static helpers: folding merged contact rows in a T9 list, custom toasts and loading
 * dialogs, clipboard and bitmap comparison, phone-number region lookup against a SQLite file,
 * vCard export and import, and launcher shortcut broadcasts. The region lookup reads naddress.db
 * in the app's files directory, which CopyAddressDB puts there when it is absent or empty, so that
 * copy has to run before any lookup. getAsynAddressByNumber runs the same lookup on a pool thread
 * and hands the result back through a Handler to an AsynAddressCallback. The methods keep no state
 * of their own between calls.
 */
package com.ixvonia.rjt.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.activity.MainTabUIShortCutContact;
import com.ixvonia.rjt.activity.MainTabUIShortCutMms;
import com.ixvonia.rjt.activity.MainTadUiShortCut;
import com.ixvonia.rjt.adapter.T9Adapter;
import com.ixvonia.rjt.base.ThreadPoolManager;
import com.ixvonia.rjt.bean.NumberInfo;
import com.ixvonia.rjt.db.bean.ContactBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommonUtil {
	private static final String TAG = "CommonUtil";

	/**
	 * Folds expanded groups back. For each contact in tempUnfoldCB, its extra rows are hidden, the
	 * rows stored under its bKey in tempAddHM are removed from the adapter's list, and that map
	 * entry is dropped. The adapter is notified once, after the loop. When the list is non-empty,
	 * tempAddHM and t9Adapter must be non-null.
	 */
	public static void combineContact(List<ContactBase> tempUnfoldCB,
			Map<String, List<ContactBase>> tempAddHM, T9Adapter t9Adapter) {
		if (tempUnfoldCB != null && tempUnfoldCB.size() > 0) { // 如果要折叠扩展的联系人列表有数据
			for (ContactBase cb : tempUnfoldCB) {
				cb.setExtraShow(false);
				if (tempAddHM.get(cb.getbKey()) != null
						&& tempAddHM.get(cb.getbKey()).size() > 0) {// 从合并列表中移除待扩展的联系人
					t9Adapter.getList().removeAll(tempAddHM.get(cb.getbKey())); // 从
																				// Adapter的list中移除待扩展的联系人(同名合并联系人，除第一个显示外其他的)
					tempAddHM.remove(cb.getbKey()); // 从HM移除扩展联系人信息
				}
			}
			// Emptied after the loop rather than inside it, which would modify the list while it
			// is being iterated; it also keeps the same group from being folded twice.
			tempUnfoldCB.clear(); // 从折叠列表移除已折叠联系人列表
			t9Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获得UUID
	 * 
	 * @return UUID
	 */
	public static UUID getUUID() {
		return UUID.randomUUID();
	}

	/**
	 * 文本提示的通用方法
	 * 
	 * @param context
	 * @param string
	 */
	public static void show(Context context, String string) {
		// The toast view is inflated from my_toast and the text goes into its tv_my_toast view;
		// the duration is always short.
		Toast toast = new Toast(context);
		View inflate = View.inflate(context, R.layout.my_toast, null);
		TextView tv_my_toast = (TextView) inflate.findViewById(R.id.tv_my_toast);
		tv_my_toast.setText(string);
		toast.setView(inflate);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// 复制到剪贴板操作
	public static void copy(String content, Context context) {

		// Uses the older android.text clipboard API. The content is trimmed first, so a null
		// content throws NullPointerException.
		android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());

	}

	/**
	 * 
	 * @param expectedBitmap
	 * @param actualBitmap
	 * @return 比较两个bitmap是否相同
	 */
	public static boolean isEqual(Bitmap expectedBitmap, Bitmap actualBitmap) {

		boolean result = false;
		int nonMatchingPixels = 0;
		int allowedMaxNonMatchPixels = 10;
		// Bitmap object can be empty in various runtime scenarios.
		if (expectedBitmap == null || actualBitmap == null) {
			return result;
		}
		int[] expectedBmpPixels = new int[expectedBitmap.getWidth()
				* expectedBitmap.getHeight()];
		expectedBitmap.getPixels(expectedBmpPixels, 0,
				expectedBitmap.getWidth(), 0, 0, expectedBitmap.getWidth(),
				expectedBitmap.getHeight());
		int[] actualBmpPixels = new int[actualBitmap.getWidth()
				* actualBitmap.getHeight()];
		actualBitmap.getPixels(actualBmpPixels, 0, actualBitmap.getWidth(), 0,
				0, actualBitmap.getWidth(), actualBitmap.getHeight());
		// Bitmaps with different pixel counts return false without any pixel being compared;
		// either bitmap being null already returned false above.
		if (expectedBmpPixels.length == actualBmpPixels.length) {
			for (int i = 0; i < expectedBmpPixels.length; i++) {

				if (expectedBmpPixels[i] != actualBmpPixels[i]) {
					nonMatchingPixels++;
				}
			}
			// Up to allowedMaxNonMatchPixels differences are tolerated: two 100x100 images
			// differing in 10 pixels count as equal, in 11 they do not.
			result = (nonMatchingPixels <= allowedMaxNonMatchPixels) ? true
					: false;
		}
		return result;
	}

	/**
	 * 检查SD卡是否存在
	 * 
	 * @return true 存在 false 不存在
	 */
	public static boolean ExistSDCard() {
		// True only for MEDIA_MOUNTED; a read-only mount or a removed card reports another state
		// and gives false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 查询固话和手机的归属地
	 * 
	 * @param number
	 *            电话号码
	 * @return 归属地
	 */
	public static NumberInfo getAddressByNumber(String number, Context context) {
		// The default address is set first, so an unmatched number still returns a NumberInfo with
		// an address; cardtype is set only on a mobile match.
		NumberInfo numberInfo = new NumberInfo();
		numberInfo.setAddress("未知");
		String area;
		Cursor cursor;
		// Opened on every call and closed at the end. If the file is absent, openOrCreateDatabase
		// creates an empty database and the queries below fail on the missing tables, so
		// CopyAddressDB must have run.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir(),"naddress.db"), null);
		// 如果匹配手机正则
		if (number.matches("^1[3458]\\d{9}$")) {
			cursor = db.rawQuery(
							"select outkey from numinfo where mobileprefix=? limit 1",
							new String[] { number.substring(0, 7) });
			if (cursor.moveToFirst()) {
				area = cursor.getString(0);
				Cursor cursorN = db
						.rawQuery(
								"select city,cardtype from address_tb where _id = ? limit 1",
								new String[] { area });
				if (cursorN.moveToFirst()) {
					numberInfo.setAddress(cursorN.getString(0));
					numberInfo.setCardtype(cursorN.getString(1));
				}
				cursorN.close();
			}
			cursor.close();
		} else {
			// Other numbers are classified by length alone: 7 or 8 digits count as local, 10
			// digits use a 3-digit area code, 12 digits use a 4-digit one, and any other length
			// keeps the default address.
			switch (number.length()) {
			// 本地
			case 7:
				numberInfo.setAddress(context.getResources().getString(
						R.string.number_address_query_local));
				break;
			// 本地
			case 8:
				numberInfo.setAddress(context.getResources().getString(
						R.string.number_address_query_local));
				break;
			// 0开头,三位区号
			case 10:
				cursor = db.rawQuery(
						"select city from address_tb where area =? limit 1",
						new String[] { number.substring(0, 3) });
				if (cursor.moveToFirst()) {
					numberInfo.setAddress(cursor.getString(0));
				}
				cursor.close();
				break;
			// 长途
			case 11:
				// 0 开头,三位区号
				cursor = db.rawQuery(
						"select city from address_tb where area =? limit 1",
						new String[] { number.substring(0, 3) });
				if (cursor.moveToFirst()) {
					numberInfo.setAddress(cursor.getString(0));
				}
				cursor.close();

				// 0开头,四位区号
				cursor = db.rawQuery(
						"select city from address_tb where area =? limit 1",
						new String[] { number.substring(0, 4) });
				// Both prefixes are tried in turn and a 4-digit match overwrites a 3-digit one;
				// 01012345678 checks 010 and then 0101, keeping whichever matched last.
				if (cursor.moveToFirst()) {
					numberInfo.setAddress(cursor.getString(0));
				}
				cursor.close();
				break;
			case 12:
				// 四位区号
				cursor = db.rawQuery(
						"select city from address_tb where area =? limit 1",
						new String[] { number.substring(0, 4) });
				if (cursor.moveToFirst()) {
					numberInfo.setAddress(cursor.getString(0));
				}
				cursor.close();
				break;

			default:
				break;
			}
		}
		db.close();
		return numberInfo;
	}

	/**
	 * Builds cacheDir/backup/<filename>.vcf by appending each contact's vCard stream, read through
	 * CONTENT_VCARD_URI with its lookup key. Contacts whose display name was already seen are
	 * skipped but still advance the progress bar, whose max is the contact count. The return value
	 * is that count, skipped contacts included. Because the file is opened in append mode,
	 * exporting twice to the same filename adds to the existing content.
	 */
	public static int VcardExport(Context context, String filename, ProgressDialog pd) {
		ContentResolver resolver =context.getContentResolver();
        Cursor phoneCursor = resolver.query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
         
        InputStream inputstream = null;
        OutputStream outstream = null;
         
        String shareFileDir = context.getCacheDir()+"/backup/";
        String shareFileName = filename + ".vcf";
        File fileDir = new File(shareFileDir);
        // mkdir creates only the last directory level; the cache directory above it already
        // exists.
        if (!fileDir.exists()) {
                fileDir.mkdir();
        }
        File file = new File(shareFileDir, shareFileName);
         
        //由于联系人显示名称存在重复，需要去重
        List<String> display_names = new ArrayList<String>();
        int len = phoneCursor.getCount();
        pd.setMax(len);
        int progress =0;
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
            	//得到联系人ID
                String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Only the first raw contact's primary display name is used for the duplicate
                // check; a contact with no raw contact row is exported without a name check.
                Cursor name_cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY }, ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] { contactId },null);
                if (name_cursor.moveToFirst()){
                	//显示名称
                	String display_name = name_cursor.getString(name_cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
                	name_cursor.close();
                	// Names are compared exactly, so a second contact with the same name is
                	// skipped even if its numbers differ.
                	if(display_names.contains(display_name)){
                		progress ++;
                		pd.setProgress(progress);
                		continue;
                	}
                	display_names.add(display_name);
                }
                
                //得到联系人LOOKUP_KEY 
                String lookupKey = phoneCursor.getString(phoneCursor.getColumnIndex("lookup")); 
                Uri uri = Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                try {
                 
                        inputstream = context.getContentResolver().openInputStream(uri);
                        // The output is opened per contact and closed in finally, so the file
                        // grows one contact at a time; a read failure can leave that contact
                        // partly written, and progress is not advanced for it.
                        outstream = new FileOutputStream(file, true);
                         
                        byte[] buf = new byte[256];
                        int len2;
                        while ((len2 = inputstream.read(buf)) != -1) {
                                outstream.write(buf, 0, len2);
                        }
                        progress ++;
                		pd.setProgress(progress);
                } catch (FileNotFoundException e) { 
                        e.printStackTrace(); 
                } catch (IOException e) { 
                        e.printStackTrace(); 
                } finally {
                        try {
                        		if(inputstream != null)
                        			inputstream.close();
                                if(outstream != null)
                                outstream.close();
                        } catch (IOException e) {
                        }
                }
            }
        }
        phoneCursor.close();
        return len;
	}

	/**
	 * Asks the contacts app to import /mnt/sdcard/rjt_cache/<filename> as text/x-vcard. It tries
	 * one ImportVCardActivity class name and, if that one is not found, the other. If neither
	 * exists, the second ActivityNotFoundException reaches the caller.
	 */
	public static void VcardImport(Activity activity, String filename) {
		Uri uri = Uri.parse("file:///mnt/sdcard/rjt_cache/"+filename);
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(uri, "text/x-vcard");    
        intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity"));
        try {
        	activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {     
            //如果上面发生异常，则尝试另一个导入联系人界面
            intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.ImportVCardActivity"));  
            activity.startActivity(intent);
        } 
	}

	/**
	 * 拷贝归属地数据库
	 * @param context 上下文对象
	 * @return 数据库文件
	 */
	public static File CopyAddressDB(Context context) {
		// Copies only when the file is missing or zero-length, so an existing non-empty database
		// is reused. After a copy, the File returned is the one FilesUtil.copyFile gives back.
		File addressfile = new File(context.getFilesDir(),"naddress.db");
		LogUtil.d(TAG, "判断归属地数据库是否存在");
		//如果归属地不存在
		if(!addressfile.exists() || addressfile.length() == 0){
			LogUtil.d(TAG, "归属地数据库存在,开始拷贝");
			addressfile = FilesUtil.copyFile(context, "naddress.db", addressfile);
			LogUtil.d(TAG, "归属地数据库存在,拷贝结束");
		}
		return addressfile;
	}

	/**
	 * 在launcher上添加快捷方式
	 * @param ctx
	 * @param name 快捷方式名称
	 * @param cls 需要执行的类名
	 * @param icon 快捷方式图标
	 */
	public static void addShortcut(Context ctx, String name, String cls, int icon) {
		// Broadcasts a launcher install-shortcut request whose target is ACTION_MAIN on an
		// activity in the app's activity package. The "duplicate" extra set to false asks the
		// launcher not to add a second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的名称  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);  
		
		shortcut.putExtra("duplicate", false); // 不允许重复创建  

		// The class name is the full name under the package, e.g. cls "Foo" gives
		// "<package>.activity.Foo".
		ComponentName comp = new ComponentName(ctx.getPackageName(),ctx.getPackageName()+ ".activity."+cls);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));

		ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(ctx, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		ctx.sendBroadcast(shortcut); // 发送广播  

	}

	/**
	 * 拨号快捷方式
	 * @param ctx
	 */
	public static void addShortCutcall(Context ctx) {		
		// Builds the same kind of request as addShortcut but targets MainTadUiShortCut with
		// FLAG_ACTIVITY_CLEAR_TOP and the launcher category, so a tap clears activities above an
		// existing instance. The icon extra is put twice with the same drawable, and the later
		// putExtra replaces the first.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称  
		String shortcutname  = "人际通拨号";
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutname );  
		
		// 快捷方式的图标  
		ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(ctx.getApplicationContext(),R.drawable.rjt_shortcut_call);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
	  
		shortcut.putExtra("duplicate", false); // 不允许重复创建  
	  
		// 快捷方式的动作  
		Intent intent4 =new Intent(Intent.ACTION_MAIN); 
		intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent4.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent intent = intent4.setClass(ctx, MainTadUiShortCut.class); 
		
		ShortcutIconResource iconRes = ShortcutIconResource.fromContext(ctx,R.drawable.rjt_shortcut_call);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);     
		ctx.sendBroadcast(shortcut); // 发送广播  

	}
	
	/**
	 * 短信快捷方式
	 * @param ctx
	 */
	public static void addShortCutsms(Context ctx) {
		// Same structure as addShortCutcall, targeting MainTabUIShortCutMms with the message icon.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称  
		String shortcutname  = "人际通短信";
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutname );  
		
		// 快捷方式的图标
		ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(ctx.getApplicationContext(),R.drawable.rjt_shortcut_message);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); 
		shortcut.putExtra("duplicate", false); // 不允许重复创建  
		
		// 快捷方式的动作 
		Intent intent4 =new Intent(Intent.ACTION_MAIN);
		intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent4.addCategory(Intent.CATEGORY_LAUNCHER); 
		Intent intent = intent4.setClass(ctx, MainTabUIShortCutMms.class); 
		
		ShortcutIconResource iconRes = ShortcutIconResource.fromContext(ctx,R.drawable.rjt_shortcut_message);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);     
		ctx.sendBroadcast(shortcut); // 发送广播
		
	}
	
	/**
	 * 联系人快捷方式
	 * @param ctx
	 */
	public static void addShortCutcontact(Context ctx) {
		// Same structure as addShortCutcall, targeting MainTabUIShortCutContact with the contact
		// icon.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称  
		String shortcutname  = "人际通联系人";
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutname );  
		
		// 快捷方式的图标 
		ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(ctx.getApplicationContext(),R.drawable.rjt_shortcut_contact);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra("duplicate", false); // 不允许重复创建  
		
		// 快捷方式的动作 
		Intent intent4 =new Intent(Intent.ACTION_MAIN);
		intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent4.addCategory(Intent.CATEGORY_LAUNCHER); 
		Intent intent = intent4.setClass(ctx, MainTabUIShortCutContact.class);
		
		ShortcutIconResource iconRes = ShortcutIconResource.fromContext(ctx,R.drawable.rjt_shortcut_contact);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);     
		ctx.sendBroadcast(shortcut); // 发送广播
	}
	
	/**
	 * Receives the lookup result on the thread that called getAsynAddressByNumber; the number, tag
	 * and convertView are passed back unchanged with it.
	 */
	public static interface AsynAddressCallback{
		public void loadAddress(NumberInfo numberInfo,String number, Object tag, View convertView);
	}
	
	/**
	 * 异步加载归属地
	 * @param context  上下文
	 * @param number	电话号码
	 * @param tag		标志
	 * @param convertView	视图对象
	 * @param callback		加载数据成功后回调类
	 * @return  始终为null，结果通过回调返回
	 */
	public static NumberInfo getAsynAddressByNumber(final Context context, final String number,final Object tag,final View convertView,final AsynAddressCallback callback) {

		// The Handler binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, such as the main thread. A null result is dropped;
		// getAddressByNumber returns a new NumberInfo, so the callback runs whenever the lookup
		// finishes without throwing.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.obj != null){
					NumberInfo numberInfo = (NumberInfo)msg.obj;
					callback.loadAddress(numberInfo,number,tag,convertView);
				}
				
			};
		};
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				NumberInfo numberInfo = CommonUtil.getAddressByNumber(number,context);
				Message msg = handler.obtainMessage();
				msg.obj = numberInfo;
				handler.sendMessage(msg);
			}
		};
		// The method returns before the queued lookup runs, which is why the result can only come
		// through the callback.
		ThreadPoolManager.getInstance().addTask(runnable);
		return null;
	}
	
	/**
	 * 设置EditText光标到文本末尾
	 * @param editText
	 */
	public static void setIndex(EditText editText){
		// Setting the selection at the text length puts the cursor after the last character; text
		// that is not Spannable is left unchanged.
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		// Inflates loading_dialog and starts the loading animation on its image. The inner
		// dialog_view layout, not the inflated root, becomes the dialog content, sized to wrap its
		// contents.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}
	
	/**   
     * 将字节数组写入文件
     * @param b   
     *            字节数组
     * @param outputFile   
     *            输出文件路径
     */    
      
    public static File getFileFromBytes(byte[] b, String outputFile) {    
        // Writes b over any existing file at outputFile. The File is returned whether or not the
        // write succeeded, because every exception is only printed; it is null only when the File
        // constructor itself threw, for example on a null path.
        File ret = null;    
        BufferedOutputStream stream = null;    
        try {    
            ret = new File(outputFile);    
            FileOutputStream fstream = new FileOutputStream(ret);    
            stream = new BufferedOutputStream(fstream);    
            stream.write(b);    
        } catch (Exception e) {    
            e.printStackTrace();    
        } finally {    
            if (stream != null) {    
                try {    
                    stream.close();    
                } catch (IOException e) {    
                    e.printStackTrace();    
                }    
            }    
        }    
        return ret;    
    }   
	
	
	
	
}
