/*
 * Runs a two-way data exchange between the device's local SQL databases and a remote server,
 * driven by check boxes and buttons on one screen. Downloading is a chain: _load_next picks the
 * step from _pg_load_id, skips steps whose check box is off, and posts one request with
 * _zapros_grup_tovarov. _hc_responsesuccess buffers the reply into _out, and
 * ResumableSub_res_StreamFinish parses it line by line, routing each data line to an _edit_*
 * routine; it then increments _pg_load_id and calls _load_next, so only one download request is in
 * flight at a time. Uploading starts from _button_na_server_click: orders go one per round trip
 * (_na_server_zakaz, then _res_z_streamfinish calls it again), returns go all at once, and return
 * answers are fetched separately. The Android lifecycle methods route events through processBA to
 * the lower-case subs, which all reach the screen through the static mostCurrent.
 */
package M.IS;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity that implements the B4AActivity contract; every lifecycle callback forwards to
 * processBA, which raises the matching lower-case sub further down (activity_create,
 * activity_resume, activity_pause and so on).
 */
public class md_obmen extends Activity  implements B4AActivity{
	/**
	 * Instance now in front: set in onCreate and onResume, cleared in onPause. Every static sub
	 * reaches its views through it, so those subs assume an instance is current.
	 */
	public static md_obmen mostCurrent;
	private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA created by the first onCreate in the process and reused by every later
	 * instance; it holds the sub table and raises all events.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * so that only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Lazily cached answers to whether activity_keypress and activity_keyup exist; they are filled
     * on the first key event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
/**
 * Wake-state and phone helpers created in _process_globals; the screen is kept awake from resume
 * to pause, and the orientation is locked and released through _p.
 */
public static Phone.PhoneWakeState _pw = null;
public static Phone _p = null;
public Common __c = null;
public PanelWrapper _panel_samobmen = null;
public ImageViewWrapper _image_nakpk = null;
public ImageViewWrapper _imageview1 = null;
/**
 * Four in-memory buffers, one per reply kind: _out holds reference-data downloads, _out_z order
 * replies, _out_v return replies and _out_dv return answers.
 */
public File.OutputStreamWrapper _out = null;
public File.OutputStreamWrapper _out_z = null;
public File.OutputStreamWrapper _out_v = null;
public File.OutputStreamWrapper _out_dv = null;
public LabelWrapper _label1 = null;
/**
 * Current step of the download chain: 1 setup, 2 product groups, 3 products, 4 client groups, 5
 * clients, 6 return goods, 7 debts, 8 promotions, 22 etovar. Values with no case in _load_next end
 * the chain, for example 20 set on an outdated version becomes 21 after the reply.
 */
public static int _pg_load_id = 0;
/**
 * Order counters: _p_kolf counts orders sent and _p_kolp counts orders the server confirmed;
 * _p_vkolf and _p_vkolp count the same for returns.
 */
public static int _p_kolf = 0;
public static int _p_kolp = 0;
public static int _p_vkolf = 0;
public static int _p_vkolp = 0;
/**
 * Exchange mode: 0 when started from the image or on create, 1 when started from _button1; only
 * _load_next_2 reads it.
 */
public static int _p_tip_obmen = 0;
public LabelWrapper _label2 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox4 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox5 = null;
public ButtonWrapper _button1 = null;
public ButtonWrapper _button_na_server = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox6 = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox7 = null;
public ButtonWrapper _button2 = null;
/**
 * Progress state for _progress_bars: _pld_nomload is the line being parsed and _pld_kolload the
 * number of reply lines; _pld_text is a ticker string.
 */
public static int _pld_nomload = 0;
public static int _pld_kolload = 0;
public static String _pld_text = "";
public static String[] _p_out = null;
public static int _p_out_kol = 0;
/**
 * Module references; this file uses the settings and SQL connections held in _starter and the ids
 * held in _main.
 */
public main _main = null;
public starter _starter = null;
public md_obmen_2 _md_obmen_2 = null;
public md_html _md_html = null;
public mb_load_basa _mb_load_basa = null;
public md_klint _md_klint = null;
public md_tovar _md_tovar = null;
public md_setup _md_setup = null;
public md_dokum _md_dokum = null;
public f_zakaz_v2 _f_zakaz_v2 = null;
public md_vozvrat _md_vozvrat = null;
public md_dvozvrat _md_dvozvrat = null;
public md_zakaz _md_zakaz = null;
public md_rabstol _md_rabstol = null;
public md_kalk _md_kalk = null;
public md_kontra _md_kontra = null;
public md_akcii _md_akcii = null;
public mdf_akcii _mdf_akcii = null;
public md_dolgi _md_dolgi = null;
public md_kalen _md_kalen = null;
public sql_utils _sql_utils = null;
public md_start _md_start = null;
public httputils2service _httputils2service = null;

/**
 * Calls main's initializeProcessGlobals by reflection so that app-wide globals exist before this
 * activity's subs run; any failure is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    
       }
public static Class<?> getObject() {
		return md_obmen.class;
	}
	/**
	 * Stores the new intent so that getIntent returns it, then lets registered hooks see it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
 
    /**
     * The first creation in the process builds processBA, loads its sub table and records the
     * display density; a later creation finishes the older paused instance instead. The activity
     * counts as paused until the layout has been measured.
     */
    @Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this.getApplicationContext(), null, null, "M.IS", "M.IS.md_obmen");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (md_obmen).");
				p.finish();
			}
		}
		processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the shared activity BA so that nothing reaches views of an old instance before
        // afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The 5 ms layout poll is posted here only when startFromActivity returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Makes afterFirstLayout run once per creation; onCreate resets it to false.
	 */
	static boolean afterFirstLayout;
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the layout has not been measured yet, so the check is posted
			// again every 5 ms until it has a size.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Freezes the measured size into the layout params before any view is loaded.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity-level BA, raises "globals" and then activity_create, and finally
	 * activity_resume. isFirst is true only for the first creation in the process.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.md_obmen");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts view id numbering for the layout about to be loaded.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.md_obmen", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (md_obmen) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can switch to another activity, so the check is repeated before resume
		// is raised.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (md_obmen) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Asks for the options menu to be rebuilt so that items added during activity_create
        // appear; reflection keeps this working on old API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Only collects items; onCreateOptionsMenu turns them into real menu entries.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * A hook can take over the menu. With no collected items it returns false and no menu is
	 * shown; each item's click raises "<eventname>_click" in lower case, and items flagged
	 * addToBar go into the action bar when there is room.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;		
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);			
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The action-bar home button raises activity_actionbarhomeclick instead of the default
    // handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
@Override
protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
@Override
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * A hook may consume the key first. When activity_keypress exists, Back on API 18 and later is
     * posted and reported as handled at once; other keys run inline and fall through to the
     * default only when the sub returns false.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hkd = new HandleKeyDelayed();
                hkd.kc = keyCode;
                BA.handler.post(hkd);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
    				return true;
                }
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
        @Override
        public void run() {
			runDirectly(kc);
		}
        public boolean runDirectly(int keyCode) {
            // A result of true or null consumes the key; false on Back finishes the activity, and
            // false on any other key returns false so Android handles it.
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
            
        }
		
	}
    /**
     * Same pattern as onKeyDown for activity_keyup, without the Back special case; a null result
     * counts as handled.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Ignored before the activity wrapper exists or when another instance is current. Raises
	 * activity_pause with userClosed equal to isFinishing, clears mostCurrent, and keeps a weak
	 * reference when not finishing so that the next onCreate can finish this instance.
	 */
	@Override
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (md_obmen) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
		if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Clears the reference so that a destroyed instance is not finished again.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }
	/**
	 * Raises activity_permissionresult once per requested permission, with its name and whether it
	 * was granted; the two arrays are read with the same index.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			Object[] o;
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				o = new Object[] {permissions[i], true}; 
			else
				o = new Object[] {permissions[i], false};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
			
	}

	/**
	 * The resume event is posted rather than raised inline. During first creation activityBA is
	 * still null and afterFirstLayout raises resume itself.
	 */
	@Override
    public void onResume() {
        super.onResume();
		mostCurrent = this; 
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }
    /**
     * Posted resume that does nothing if this instance paused or was replaced before the message
     * ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (md_obmen) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
		// Hands the result to processBA, then tells the hooks the request and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises "globals", which runs _globals to recreate this instance's view wrappers and reset
	 * the counters.
	 */
	private static void initializeGlobals() {
		  processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
/**
 * True until the first activity_create of the process has run; it is passed to that sub as
 * firstTime.
 */
static boolean isFirst = true;
    

/**
 * Loads layout "fm_obmen", which binds the view fields, then labels the check boxes. The
 * return-goods and promotion boxes are hidden and unchecked when their starter setting is "0", so
 * _load_next skips those steps. The orientation is locked to the current one until pause.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("fm_obmen",mostCurrent.activityBA);
_p_tip_obmen = 0;
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("Товары"));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("Гр. Товара"));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("Гр. Клиентов"));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("Клиенты"));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("Товар для возвратов"));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("Долги"));
if (mostCurrent._starter._ps_vozvrat.equals("0")) { 
mostCurrent._checkbox5.setVisible(Common.False);
mostCurrent._checkbox5.setChecked(Common.False);
 };
if (mostCurrent._starter._pg_vakcii.equals("0")) { 
mostCurrent._checkbox7.setChecked(Common.False);
mostCurrent._checkbox7.setVisible(Common.False);
 };
// Landscape is chosen when the layout width exceeds its height, otherwise portrait.
if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width>Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height) { 
_p.SetScreenOrientation(processBA,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 }else {
_p.SetScreenOrientation(processBA,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 };
// _button2 opens md_obmen_2 and is shown only when the client-discount setting is not "0".
if (mostCurrent._starter._gp_skidki_klientov.equals("0")) { 
mostCurrent._button2.setVisible(Common.False);
 }else {
mostCurrent._button2.setVisible(Common.True);
 };
return "";
}
/**
 * Releases the screen wake lock and unlocks orientation; the activity is finished when the user
 * closed it.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_pw.ReleaseKeepAlive();
_p.SetScreenOrientation(processBA,ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
if (_userclosed) { 
mostCurrent._activity.Finish();
 };
return "";
}
/**
 * Keeps the screen on while this screen is in front; the lock is released in _activity_pause.
 */
public static String  _activity_resume() throws Exception{
_pw.KeepAlive(processBA,Common.True);
return "";
}
/**
 * Resets the order counters and starts three uploads. Execute is asynchronous, so orders, returns
 * and return answers run side by side, and their replies come back through the separate prefixes
 * ht_cli, ht_cvoz and ht_cli_dv. The return counters are reset inside _na_server_vozvrat.
 */
public static String  _button_na_server_click() throws Exception{
mostCurrent._button_na_server.setVisible(Common.False);
_p_kolf = 0;
_p_kolp = 0;
_na_server_zakaz();
_na_server_vozvrat();
_na_server_otvet_vozvrat();
return "";
}
/**
 * Restarts the download chain at step 1 (setup) in mode 1.
 */
public static String  _button1_click() throws Exception{
_pg_load_id = 1;
_p_tip_obmen = 1;
_load_next();
return "";
}
/**
 * Sets starter's exchange status to 1 for md_obmen_2, opens it and closes this screen.
 */
public static String  _button2_click() throws Exception{
mostCurrent._starter._pg_obmen2_status = 1;
Common.StartActivity(processBA,mostCurrent._md_obmen_2.getObject());
mostCurrent._activity.Finish();
return "";
}
/**
 * Empties the debt table so that the debt download that follows replaces it completely.
 */
public static String  _clears_dolgi() throws Exception{
mostCurrent._starter._sqlv.ExecNonQuery("DELETE FROM S_DOLGI");
return "";
}
/**
 * Marks every client group (EtoGrupa = 1) with Vid > 0 as Vid 0. Each group received later is set
 * back to Vid 1 by _edit_kontra_gruppa, so groups missing from the new download stay at 0. Rows
 * are updated one statement per Uid.
 */
public static String  _clears_g_kontra() throws Exception{
SQL.ResultSetWrapper _tc = null;
String _s = "";
_tc = new SQL.ResultSetWrapper();
_s = "SELECT Uid"+" FROM Kontra WHERE EtoGrupa = 1 And Vid>0";
_tc.setObject(mostCurrent._starter._sql1.ExecQuery(_s));
while (_tc.NextRow()) {
_s = "UPDATE Kontra SET Vid = 0 WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,Common.ArrayToList(new Object[]{_tc.GetString("Uid")}));
 }
;
_tc.Close();
return "";
}
/**
 * Zeroes stock and price for group rows (EtoTovar = 0) that still have a price. _edit_tovar_gruppa
 * writes Cena 0.01 back for each group received, so after a reload a positive price marks the
 * groups present in the download.
 */
public static String  _clears_g_tovar() throws Exception{
SQL.ResultSetWrapper _tc = null;
String _s = "";
_tc = new SQL.ResultSetWrapper();
_s = "SELECT Uid"+" FROM Tovar WHERE EtoTovar = 0 And Cena>0";
_tc.setObject(mostCurrent._starter._sql1.ExecQuery(_s));
while (_tc.NextRow()) {
_s = "UPDATE Tovar SET Pod_D = 0,Pod_P = 0,Cena=0,Ostatok = 0 WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,Common.ArrayToList(new Object[]{_tc.GetString("Uid")}));
 }
;
_tc.Close();
return "";
}
/**
 * Same reset as _clears_g_kontra, applied to client rows (EtoGrupa = 0); _edit_kontra sets Vid 1
 * again for each client received.
 */
public static String  _clears_kontra() throws Exception{
SQL.ResultSetWrapper _tc = null;
String _s = "";
_tc = new SQL.ResultSetWrapper();
_s = "SELECT Uid"+" FROM Kontra WHERE EtoGrupa = 0 And Vid>0";
_tc.setObject(mostCurrent._starter._sql1.ExecQuery(_s));
while (_tc.NextRow()) {
_s = "UPDATE Kontra SET Vid = 0 WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,Common.ArrayToList(new Object[]{_tc.GetString("Uid")}));
 }
;
_tc.Close();
return "";
}
/**
 * Zeroes stock, price and D_Ostatok for product rows (EtoTovar = 1) that have a price; _edit_tovar
 * writes fresh values for each product that is received and in stock.
 */
public static String  _clears_tovar() throws Exception{
SQL.ResultSetWrapper _tc = null;
String _s = "";
_tc = new SQL.ResultSetWrapper();
_s = "SELECT Uid"+" FROM Tovar WHERE EtoTovar = 1 And Cena>0";
_tc.setObject(mostCurrent._starter._sql1.ExecQuery(_s));
while (_tc.NextRow()) {
_s = "UPDATE Tovar SET Pod_D = 0,Pod_P = 0,Cena=0,Ostatok = 0,D_Ostatok = 0 WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_s,Common.ArrayToList(new Object[]{_tc.GetString("Uid")}));
 }
;
_tc.Close();
return "";
}
/**
 * Applies one returned document. _lines[1] is "uid;status" and _lines[2.._kol] are
 * "product;price;comment"; index 0 stays unused because the caller increments _kol before storing.
 * Fewer than two header fields ends the work; a failed header update is logged and also ends it.
 */
public static String  _dok_vozrat_update(String[] _lines,int _kol) throws Exception{
int _i = 0;
String[] _a = null;
String[] _a2 = null;
String _dok = "";
String _s = "";
if (_kol<2) { 
return "";};
_a = Regex.Split(";",_lines[1]);
if (_a.length<2) { 
return "";};
_dok = _a[0];
// The stored status is the server value plus 2, for example "1" becomes 3. A non-numeric value
// throws out of this method.
_s = "UPDATE D_Vozvrat SET Status = "+BA.NumberToString((int) (Double.parseDouble(_a[1])+2.0));
_s = _s+" WHERE Uid = ?";
try {
mostCurrent._starter._sqlv.ExecNonQuery2(_s,Common.ArrayToList(new Object[]{_dok}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("44587559",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
return "";
 };
// _kol is the last filled index, hence <=. An item line with fewer than 3 fields stops the
// remaining items, while a failed item update is only logged.
for (_i = 2; _i <= _kol; _i++) {
_a2 = Regex.Split(";",_lines[_i]);
if (_a2.length<3) { 
return "";};
_s = "UPDATE D_Vozvrat_T SET Cena = ?, Komment = ?";
_s = _s+" WHERE Uid_Doka = ? and Uid_Tovar = ?";
try {
mostCurrent._starter._sqlv.ExecNonQuery2(_s,Common.ArrayToList(new Object[]{_a2[1].trim(),_a2[2].trim(),_dok,_a2[0].trim()}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("44587579",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 }
return "";
}
/**
 * One debt line has the form "date;doc number;debt name;ids;idk;sum;client name"; lines with fewer
 * than 7 fields are ignored. Every field is trimmed, apostrophes become double quotes and commas
 * become dots, so that the sum parses in sqlChislo.
 */
public static String  _edit_dolgi(String _prow) throws Exception{
String[] _a = null;
int _i1 = 0;
int _k = 0;
String _data = "";
String _dok = "";
String _dolg = "";
String _ids = "";
String _idk = "";
String _summa = "";
String _name_kontra = "";
String _name_doka = "";
String _poisk = "";
_progress_bars();
_a = Regex.Split(";",_prow);
if (_a.length<7) { 
return "";};
_k = _a.length-1;
for (_i1 = 0; _i1 <= _k; _i1++) {
_a[_i1] = _a[_i1].trim();
_a[_i1] = _a[_i1].replace("'","\"");
_a[_i1] = _a[_i1].replace(",",".");
 }
_data = _a[0];
_dok = _a[1];
_dolg = _a[2];
_ids = _a[3].toLowerCase();
_idk = _a[4].toLowerCase();
_summa = _a[5];
_name_kontra = _a[6];
// The document title is built as "<debt name> от <doc number>".
_name_doka = _dolg+" от "+_dok;
// dd.MM.yyyy -> yyyyMMdd
_data = _data.substring(6,10)+_data.substring(3,5)+_data.substring(0,2);
// The seven values go in the table's column order; the last one is the lower-case client name for
// searching. A bad sum makes sqlChislo throw inside the try, so the line is logged and skipped.
_poisk = "INSERT INTO S_DOLGI VALUES(?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?";
_poisk = _poisk+")";
try {
mostCurrent._starter._sqlv.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_ids,_name_doka,_idk,_name_kontra,_data,sqlChislo(_summa),_name_kontra.toLowerCase()}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("44325448",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
/**
 * A client line has the form "name;uid;group uid;address"; the address is optional, and lines with
 * fewer than 3 fields are ignored. The Uid is looked up: no row (null) means an insert, and an
 * existing row is updated with Vid set to 1.
 */
public static String  _edit_kontra(String _prow) throws Exception{
String[] _a = null;
String _name = "";
String _gruppa = "";
String _adres = "";
String _iddok = "";
String _lname = "";
String _poisk = "";
String _nam = "";
_progress_bars();
_a = Regex.Split(";",_prow);
if (_a.length<3) { 
return "";};
_name = _a[0].trim().replace(",",".").replace("'","\"");
_iddok = _a[1].trim().toLowerCase().replace(",",".");
_gruppa = _a[2].trim().toLowerCase().replace(",",".");
_adres = _a.length > 3 ? _a[3].trim().replace(",",".") : "";
_lname = _a[0].trim().toLowerCase().replace(",",".").replace("'","\"");
_adres = _adres.replace("'","\"");
_poisk = "SELECT Name FROM Kontra WHERE Uid = ?";
try {
_nam = mostCurrent._starter._sql1.ExecQuerySingleResult2(_poisk,new String[]{_iddok});
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42949152",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
// A failed lookup is treated as "found", so the code tries an update rather than a second insert.
_nam = "";
 };
if (_nam== null) { 
// Positional insert in the table's column order: name, uid, group, address, 0, empty text, 0,
// lower-case name, 1.
_poisk = "INSERT INTO Kontra VALUES(?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"0,'";
_poisk = _poisk+"',";
_poisk = _poisk+"0,";
_poisk = _poisk+"?,";
_poisk = _poisk+"1)";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_iddok,_gruppa,_adres,_lname}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42949175",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 }else {
_poisk = "UPDATE Kontra SET Name =  ?,";
_poisk = _poisk+"Uid_Rod =  ?,";
_poisk = _poisk+"Adres =  ?,";
_poisk = _poisk+"lName =  ?,";
_poisk = _poisk+"Vid =  1";
_poisk = _poisk+" WHERE Kontra.Uid = ?";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_gruppa,_adres,_lname,_iddok}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42949193",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 };
return "";
}
/**
 * Same insert-or-update as _edit_kontra, for client groups, with no address field. The insert puts
 * an empty address and a 1 in the seventh value where _edit_kontra puts 0; both paths end with Vid
 * 1.
 */
public static String  _edit_kontra_gruppa(String _prow) throws Exception{
String[] _a = null;
String _name = "";
String _gruppa = "";
String _lname = "";
String _iddok = "";
String _poisk = "";
String _nam = "";
_progress_bars();
_a = Regex.Split(";",_prow);
if (_a.length<3) { 
return "";};
_name = _a[0].trim().replace(",",".").replace("'","\"");
_iddok = _a[1].trim().toLowerCase().replace(",",".");
_gruppa = _a[2].trim().toLowerCase().replace(",",".");
_lname = _a[0].trim().toLowerCase().replace(",",".").replace("'","\"");
_poisk = "SELECT Name FROM Kontra WHERE Uid = ?";
try {
_nam = mostCurrent._starter._sql1.ExecQuerySingleResult2(_poisk,new String[]{_iddok});
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42883613",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
_nam = "";
 };
if (_nam== null) { 
_poisk = "INSERT INTO Kontra VALUES(?,";
_poisk = _poisk+"?,";
_poisk = _poisk+"?,'";
_poisk = _poisk+"',";
_poisk = _poisk+"0,'";
_poisk = _poisk+"',";
_poisk = _poisk+"1,";
_poisk = _poisk+"?,";
_poisk = _poisk+"1)";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_iddok,_gruppa,_lname}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42883636",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 }else {
_poisk = "UPDATE Kontra SET Name =  ?,";
_poisk = _poisk+"Uid_Rod =  ?,";
_poisk = _poisk+"lName =  ?,";
_poisk = _poisk+"Vid =  1";
_poisk = _poisk+" WHERE Kontra.Uid = ?";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_gruppa,_lname,_iddok}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42883654",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 };
return "";
}
/**
 * Handles the single data line of the setup reply. The reply "stver" means the app version is too
 * old: _pg_load_id becomes 20, so after the stream handler adds 1 the chain finds no step 21 and
 * stops.
 */
public static String  _edit_setup(String _prow) throws Exception{
String[] _a = null;
String _nnul = "";
String _t_url = "";
String _t_l = "";
String _skidka = "";
String _t_pin = "";
String _t_ses = "";
String _t_vakcii = "";
String _porog_skidki = "";
String _p_klient = "";
String _p_gkontra = "";
String _p_tovar = "";
String _poisk = "";
int _k = 0;
int _i = 0;
String _a1 = "";
_progress_bars();
if (_prow.equals("stver")) { 
_pg_load_id = 20;
mostCurrent._label1.setText(BA.ObjectToCharSequence("У Вас старая версия. Обновите программу"));
mostCurrent._label2.setText(BA.ObjectToCharSequence("У Вас старая версия. Обновите программу"));
Common.Msgbox(BA.ObjectToCharSequence("У Вас старая версия. Обновите программу"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 }else {
// Fields are positional, up to 11 of them; a missing field keeps "0" (the first defaults to an
// all-zero uid), and a line with fewer than 4 fields is ignored entirely.
_a = Regex.Split(";",_prow);
if (_a.length<4) { 
return "";};
_nnul = "00000000-0000-0000-0000-000000000000";
_t_url = "0";
_t_l = "0";
_skidka = "0";
_t_pin = "0";
_t_ses = "0";
_t_vakcii = "0";
_porog_skidki = "0";
_p_klient = "0";
_p_gkontra = "0";
_p_tovar = "0";
mostCurrent._starter._gp_skidki_klientov = "0";
_k = _a.length-1;
for (_i = 0; _i <= _k; _i++) {
_a1 = _a[_i].trim();
_a1 = _a1.replace(",",".");
_a1 = _a1.replace("'","\"");
switch (_i) {
case 0:
_nnul = _a1;
 break;
case 1:
_t_url = _a1;
 break;
case 2:
_t_l = _a1;
 break;
case 3:
_skidka = _a1;
 break;
case 4:
_t_pin = _a1;
 break;
case 5:
_t_ses = _a1;
 break;
case 6:
_t_vakcii = _a1;
 break;
case 7:
_porog_skidki = _a1;
 break;
case 8:
_p_klient = _a1;
 break;
case 9:
_p_gkontra = _a1;
 break;
case 10:
_p_tovar = _a1;
 break;
default:
 break;
}
 }
// Only one-character values are kept: "5" stays, "10" becomes "0".
if (_porog_skidki.length()>1) { 
_porog_skidki = "0";};
mostCurrent._starter._pg_vakcii = _t_vakcii;
mostCurrent._starter._pg_vskidka = _skidka;
mostCurrent._starter._n_null = _nnul;
// The null uid from the server is saved in Setup under "NNul" and copied into starter's current
// client, parent and return uids, which resets those selections.
_poisk = "UPDATE Setup SET Value = ? WHERE Name = \"NNul\"";
mostCurrent._starter._pp_uid_kontra = mostCurrent._starter._n_null;
mostCurrent._starter._pp_uid_kontra_rod = mostCurrent._starter._n_null;
mostCurrent._starter._pvt_uid = mostCurrent._starter._n_null;
mostCurrent._starter._pvt_uid_t = mostCurrent._starter._n_null;
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{mostCurrent._starter._n_null}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("43801214",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
// The check boxes are rechecked against the new promotion setting and the existing return setting,
// so that disabled steps are skipped by _load_next.
if (mostCurrent._starter._pg_vakcii.equals("0")) { 
mostCurrent._checkbox7.setChecked(Common.False);
mostCurrent._checkbox7.setVisible(Common.False);
 };
if (mostCurrent._starter._ps_vozvrat.equals("0")) { 
mostCurrent._checkbox5.setVisible(Common.False);
mostCurrent._checkbox5.setChecked(Common.False);
 };
// The values are written to md_html setup slots. Slot 5 is what _edit_tovar reads as its price
// choice, slot 8 decides whether the etovar step runs, and slot 13 is passed by the stream handler
// as the warehouse number.
md_html._smena_setup_tp(mostCurrent.activityBA,0,_t_url);
md_html._smena_setup_tp(mostCurrent.activityBA,1,_t_l);
md_html._smena_setup_tp(mostCurrent.activityBA,3,_skidka);
md_html._smena_setup_tp(mostCurrent.activityBA,5,_t_pin);
md_html._smena_setup_tp(mostCurrent.activityBA,8,_t_ses);
md_html._smena_setup_tp(mostCurrent.activityBA,10,_t_vakcii);
md_html._smena_setup_tp(mostCurrent.activityBA,13,_porog_skidki);
md_html._smena_setup_tp(mostCurrent.activityBA,14,_p_klient);
md_html._smena_setup_tp(mostCurrent.activityBA,15,_p_gkontra);
md_html._smena_setup_tp(mostCurrent.activityBA,16,_p_tovar);
mostCurrent._starter._gp_skidki_klientov = _p_klient;
mostCurrent._label1.setText(BA.ObjectToCharSequence("Сервер найден. Ответ получен."));
if (mostCurrent._starter._gp_skidki_klientov.equals("0")) { 
mostCurrent._button2.setVisible(Common.False);
 }else {
mostCurrent._button2.setVisible(Common.True);
 };
 };
return "";
}
/**
 * A product line needs at least 11 ";" fields. It uses field 0 uid, 1 group, 3 name, 6 KolUpa, 7
 * stock, 8 TolUpa, 9 and 10 two prices, 11 article (optional), 13 per-warehouse stock and 14
 * Cena_ZAK. _p_d must parse as a number, otherwise this method throws.
 */
public static String  _edit_tovar(String _prow,String _p_d) throws Exception{
String[] _a = null;
String[] _ostatki = null;
String _vid_ceny = "";
String _artikul = "";
int _sklad = 0;
String _name = "";
String _iddok_l = "";
String _gruppa = "";
String _ost = "";
String _tolupa = "";
String _kolupa = "";
String _cena_opt = "";
String _cena_ros = "";
String _cena = "";
String _cena_zak = "";
String _ostd = "0";
String _poisk = "";
String _nam = "";
_vid_ceny = md_html._read_setup(mostCurrent.activityBA,5);
_progress_bars();
_a = Regex.Split(";",_prow);
if (_a.length<11) { 
return "";};
if (_a.length<12) { 
_artikul = "";}
else {
_artikul = _a[11].trim();};
_sklad = (int) (Double.parseDouble(_p_d));
_name = _a[3].trim();
_iddok_l = _a[0].trim().toLowerCase();
_gruppa = _a[1].trim().toLowerCase();
_ost = _a[7].trim();
_tolupa = _a[8].trim();
_kolupa = _a[6].trim();
_cena_opt = _a[9].trim().replace(",",".");
_cena_ros = _a[10].trim().replace(",",".");
// Setup slot 5 equal to "0" selects field 10 as the price; any other value selects field 9.
_cena = _vid_ceny.equals("0") ? _a[10].trim() : _a[9].trim();
_name = _name.replace("'","\"");
_ost = _ost.replace(",",".");
_cena = _cena.replace(",",".");
_kolupa = _kolupa.replace(",",".");
// per-warehouse stock list "a&b&c", picked by the warehouse number from the setup
if (_sklad>0 && _a.length>14) { 
_a[13] = _a[13].replace(",",".");
_ostatki = Regex.Split("&",_a[13].trim());
// Example: warehouse 2 with field 13 "5&0&3" reads "0" and skips the line. Warehouse 4 exceeds the
// 3 entries and also skips it, leaving the row as _clears_tovar zeroed it.
if (_sklad>_ostatki.length) { 
return "";};
_ost = _ostatki[_sklad-1];
if (_ost.equals("0")) { 
return "";};
 };
// Cena_ZAK is taken only with client discounts on and more than 15 fields; otherwise it is 0.
if (mostCurrent._starter._gp_skidki_klientov.equals("1") && _a.length>15) { 
_cena_zak = _a[14].trim().replace(",",".");}
else {
_cena_zak = "0";};
// A product with zero stock is only looked up and never written, so a row cleared earlier keeps
// price 0.
if (Double.parseDouble(_ost)==0.0) { 
_poisk = "SELECT Ostatok FROM Tovar WHERE Uid = ?";
try {
_nam = mostCurrent._starter._sql1.ExecQuerySingleResult2(_poisk,new String[]{_iddok_l});
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42687093",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
Common.LogImpl("42687094","1004",0);
 };
 }else {
_poisk = "SELECT Name FROM Tovar WHERE Uid = ?";
try {
_nam = mostCurrent._starter._sql1.ExecQuerySingleResult2(_poisk,new String[]{_iddok_l});
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42687130",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
Common.LogImpl("42687131","1001",0);
_nam = "";
 };
if (_nam== null) { 
// Positional insert of 15 values in the table's column order. Pod_D and Pod_P are 0 and the
// constant 1 follows the pack size; D_Ostatok is always "0" here.
_poisk = "INSERT INTO Tovar VALUES (?, ?, ?, ?, ?, 0, 0, ?, ?, ?, 1,?,?";
_poisk = _poisk+",?";
_poisk = _poisk+",?";
_poisk = _poisk+",?";
_poisk = _poisk+")";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_iddok_l,_gruppa,_artikul.toLowerCase(),sqlChislo(_ost),sqlChislo(_cena),sqlChislo(_tolupa),sqlChislo(_kolupa),_name.toLowerCase(),sqlChislo(_ostd),sqlChislo(_cena_opt),sqlChislo(_cena_zak),sqlChislo(_cena_ros)}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42687150",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
Common.LogImpl("42687151","1002",0);
 };
 }else {
// The update rewrites every downloaded column and zeroes Pod_D and Pod_P; the statement text is
// also logged.
_poisk = "UPDATE Tovar SET Name= ?, Uid_Rod=?,Artikul=?, Ostatok=? , Pod_D=0, Pod_P=0,Cena=?,TolUpa=?,KolUpa=?, lName = ?";
_poisk = _poisk+", D_Ostatok = ?";
_poisk = _poisk+", Cena_OPT = ?";
_poisk = _poisk+", Cena_ZAK = ?";
_poisk = _poisk+", Cena_ROS = ?";
_poisk = _poisk+" WHERE Tovar.Uid = ?";
Common.LogImpl("42687168",_poisk,0);
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_gruppa,_artikul,sqlChislo(_ost),sqlChislo(_cena),sqlChislo(_tolupa),sqlChislo(_kolupa),_name.toLowerCase(),sqlChislo(_ostd),sqlChislo(_cena_opt),sqlChislo(_cena_zak),sqlChislo(_cena_ros),_iddok_l}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("42687173",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
Common.LogImpl("42687174","1003",0);
 };
 };
 };
return "";
}
/**
 * A product group line has the form "name;uid;parent uid". Groups are stored in the product table
 * with price 0.01, which marks them as current after _clears_g_tovar. The lookup is outside the
 * try, so its errors propagate, while write errors are shown in a message box.
 */
public static String  _edit_tovar_gruppa(String _prow) throws Exception{
String[] _a = null;
String _name = "";
String _gruppa = "";
String _iddok = "";
String _poisk = "";
_progress_bars();
_a = Regex.Split(";",_prow);
if (_a.length<3) { 
return "";};
_name = _a[0].trim();
_iddok = _a[1].trim().toLowerCase();
_gruppa = _a[2].trim().toLowerCase();
// Commas in group names become spaces, unlike the products, where they become dots.
_name = _name.replace(","," ");
_poisk = "SELECT Name FROM Tovar WHERE Uid = ?";
if (mostCurrent._starter._sql1.ExecQuerySingleResult2(_poisk,new String[]{_iddok})== null) { 
_poisk = "INSERT INTO Tovar VALUES (?, ?, ?, '', 0, 0, 0, 0.01, 0, 0, 0,?,0";
_poisk = _poisk+",0";
_poisk = _poisk+",0";
_poisk = _poisk+",0";
_poisk = _poisk+")";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_iddok,_gruppa,_name.toLowerCase()}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence(" New Edit_Tovar_Gruppa"),mostCurrent.activityBA);
 };
 }else {
_poisk = "UPDATE Tovar SET Name = ?, Uid_Rod = ?, lName = ?, Cena = 0.01";
_poisk = _poisk+", D_Ostatok = 0";
_poisk = _poisk+" WHERE Uid = ?";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_gruppa,_name.toLowerCase(),_iddok}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence(" Edit Edit_Tovar_Gruppa"),mostCurrent.activityBA);
 };
 };
return "";
}
/**
 * Variant of _edit_tovar_gruppa that keeps the uid case as received and has no error handling, so
 * any SQL error propagates to the caller.
 */
public static String  _edit_tovar_gruppa_2(String _prow) throws Exception{
String[] _a = null;
String _name = "";
String _gruppa = "";
String _iddok_l = "";
String _poisk = "";
_a = Regex.Split(";",_prow);
if (_a.length<3) { 
return "";};
_name = _a[0].trim();
_iddok_l = _a[1].trim();
_gruppa = _a[2].trim();
_poisk = "SELECT Name FROM Tovar WHERE Uid = ?";
if (mostCurrent._starter._sql1.ExecQuerySingleResult2(_poisk,new String[]{_iddok_l})== null) { 
_poisk = "INSERT INTO Tovar VALUES (?, ?, ?, '', 0, 0, 0, 0, 0, 0, 0,?)";
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_iddok_l,_gruppa,_name.toLowerCase()}));
 }else {
_poisk = "UPDATE Tovar SET Name = ?, Uid_Rod = ?, lName = ? WHERE Uid = ?";
mostCurrent._starter._sql1.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_gruppa,_name.toLowerCase(),_iddok_l}));
 };
return "";
}
/**
 * A return-goods line has the form "uid;name", stored lower-cased in VozvrT of the return
 * database. A failed lookup abandons the line; an insert puts the name before the uid.
 */
public static String  _edit_vozvrat(String _prow) throws Exception{
String[] _a = null;
int _k = 0;
int _i = 0;
String _name = "";
String _iddok_l = "";
String _poisk = "";
String _nam = "";
_progress_bars();
_a = Regex.Split(";",_prow);
if (_a.length<2) { 
return "";};
_k = _a.length-1;
for (_i = 0; _i <= _k; _i++) {
_a[_i] = _a[_i].trim().replace(",",".");
_a[_i] = _a[_i].replace("'","\"");
 }
_iddok_l = _a[0].toLowerCase();
_name = _a[1].toLowerCase();
_poisk = "SELECT Name FROM VozvrT WHERE Uid = ?";
try {
_nam = mostCurrent._starter._sqlv.ExecQuerySingleResult2(_poisk,new String[]{_iddok_l});
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("43932199",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
Common.LogImpl("43932200","1",0);
return "";
 };
if (_nam== null) { 
_poisk = "INSERT INTO VozvrT VALUES (?, ?)";
try {
mostCurrent._starter._sqlv.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_iddok_l}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("43932209",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
Common.LogImpl("43932210","2",0);
 };
 }else {
_poisk = "UPDATE VozvrT SET Name= ?";
_poisk = _poisk+" WHERE Uid = ?";
try {
mostCurrent._starter._sqlv.ExecNonQuery2(_poisk,Common.ArrayToList(new Object[]{_name,_iddok_l}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("43932219",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
Common.LogImpl("43932220","3",0);
 };
 };
return "";
}
// Shortens frequent uid fragments in a long order text
public static String  _fu_kodirovka(String _nam) throws Exception{
String[] _a1 = null;
String[] _a2 = null;
int _i1 = 0;
_a1 = new String[11];
Arrays.fill(_a1,"");
_a2 = new String[11];
Arrays.fill(_a2,"");
_a1[5] = "-11e8-";
_a2[5] = "!1";
_a1[1] = "-11e6-";
_a2[1] = "!2";
_a1[2] = "-11e7-";
_a2[2] = "!4";
_a1[3] = "ee27";
_a2[3] = "!3";
_a1[4] = "-001e678b9c0c";
_a2[4] = "!6";
_a1[6] = "a4bf0137";
_a2[6] = "!5";
_a1[7] = "2b7bf";
_a2[7] = "!7";
_a1[7] = "-a4bf0137";
_a2[7] = "!8";
_a1[8] = "!480ff!6";
_a2[8] = "!9";
_a1[9] = "!480ff!6";
_a2[9] = "!0";
_a1[10] = "-80d9";
_a2[10] = "!a";
for (_i1 = 1; _i1 <= 10; _i1++) {
_nam = _nam.replace(_a1[_i1],_a2[_i1]);
 }
return _nam;
}
/**
 * Runs on every creation, so the view wrappers and all counters start again each time the screen
 * is created. _p_out gets 20 empty slots.
 */
public static String  _globals() throws Exception{
mostCurrent._panel_samobmen = new PanelWrapper();
mostCurrent._image_nakpk = new ImageViewWrapper();
mostCurrent._imageview1 = new ImageViewWrapper();
mostCurrent._out = new File.OutputStreamWrapper();
mostCurrent._out_z = new File.OutputStreamWrapper();
mostCurrent._out_v = new File.OutputStreamWrapper();
mostCurrent._out_dv = new File.OutputStreamWrapper();
mostCurrent._label1 = new LabelWrapper();
_pg_load_id = 0;
_p_kolf = 0;
_p_kolp = 0;
_p_vkolf = 0;
_p_vkolp = 0;
_p_tip_obmen = 0;
mostCurrent._label2 = new LabelWrapper();
mostCurrent._checkbox1 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox2 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox3 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox4 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox5 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._button1 = new ButtonWrapper();
mostCurrent._button_na_server = new ButtonWrapper();
mostCurrent._checkbox6 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox7 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._button2 = new ButtonWrapper();
_pld_nomload = 0;
_pld_kolload = 0;
_pld_text = "";
_p_out = new String[20];
Arrays.fill(_p_out,"");
_p_out_kol = 0;
return "";
}
/**
 * Error event for the "hc" client used by the download chain. Nothing here calls _load_next, so
 * the chain stops after the message.
 */
public static String  _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response,String _s,int _reason,int _taskid) throws Exception{
Common.Msgbox(BA.ObjectToCharSequence("Проверьте сервер, или подключение к интернету"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
if (_response!= null) { 
_response.Release();};
return "";
}
/**
 * Streams the download reply into a byte buffer with an initial size of 500000 bytes; the stream
 * is closed when done and raises res_StreamFinish.
 */
public static String  _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response,int _taskid) throws Exception{
mostCurrent._out.InitializeToBytesArray(500000);
_response.GetAsynchronously(processBA,"res",mostCurrent._out.getObject(),Common.True,_taskid);
return "";
}
/**
 * Return answers: the reply stream for prefix ht_cli_dv goes to _out_dv and finishes in
 * _res_zdv_streamfinish.
 */
public static String  _ht_cli_dv_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response,int _taskid) throws Exception{
mostCurrent._out_dv.InitializeToBytesArray(500000);
_response.GetAsynchronously(processBA,"res_zdv",mostCurrent._out_dv.getObject(),Common.True,_taskid);
return "";
}
/**
 * Order replies: prefix ht_cli, buffered in _out_z, finished in _res_z_streamfinish.
 */
public static String  _ht_cli_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response,int _taskid) throws Exception{
mostCurrent._out_z.InitializeToBytesArray(500000);
_response.GetAsynchronously(processBA,"res_z",mostCurrent._out_z.getObject(),Common.True,_taskid);
return "";
}
/**
 * Return replies: prefix ht_cvoz, buffered in _out_v, finished in _res_v_streamfinish.
 */
public static String  _ht_cvoz_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response,int _taskid) throws Exception{
mostCurrent._out_v.InitializeToBytesArray(500000);
_response.GetAsynchronously(processBA,"res_v",mostCurrent._out_v.getObject(),Common.True,_taskid);
return "";
}
/**
 * Starts a full exchange in mode 0 from step 1, after resetting every check box label that the
 * previous run changed to "- Запрос", "- Готово" and similar.
 */
public static String  _image_nakpk_click() throws Exception{
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("Товары"));
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("Гр. Товара"));
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("Гр. Клиентов"));
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("Клиенты"));
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("Товар для возвратов"));
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("Долги"));
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("Механизм Акций"));
_p_tip_obmen = 0;
_pg_load_id = 1;
_load_next();
return "";
}
public static String  _imageview1_click() throws Exception{
return "";
}
/**
 * Gives SQL a numeric type: "12" becomes Long 12 and "12.5" becomes Double 12.5. Text that is
 * neither, including "" and "12,5", throws NumberFormatException, which is why callers first turn
 * commas into dots.
 */
private static Object sqlChislo(String _v) {
String _t = _v.trim();
try {
return Long.parseLong(_t);
} 
catch (NumberFormatException e) {
return Double.parseDouble(_t);
}
}
/**
 * Returns -1 when not found. Callers test > 0, so a match at index 0, or one before _nf, is not
 * counted: _instr("{tovar}", "{tovar}", 1) gives -1.
 */
public static int  _instr(String _s,String _b,int _nf) throws Exception{
return _s.indexOf(_b,_nf);
}
public static String  _jobdone(httpjob _job) throws Exception{
_job._release();
return "";
}
/**
 * DoEvents lets the label repaint while the upload loops are still running.
 */
public static String  _label_voz() throws Exception{
mostCurrent._label2.setText(BA.ObjectToCharSequence("Отправлено ["+BA.NumberToString(_p_vkolf)+"] возвратов. Передано ["+BA.NumberToString(_p_vkolp)+"]"));
Common.DoEvents();
return "";
}
public static String  _label_zak() throws Exception{
mostCurrent._label1.setText(BA.ObjectToCharSequence("Отправлено ["+BA.NumberToString(_p_kolf)+"] заказов. Передано ["+BA.NumberToString(_p_kolp)+"]"));
Common.DoEvents();
return "";
}
/**
 * Every request carries the licence, the two ids from main and the app version. Each step sends
 * only when its check box is on; otherwise it increments _pg_load_id and recurses, so unchecked
 * steps fall through to the next checked one. After step 8, step 9 has no case and the chain ends.
 */
public static String  _load_next() throws Exception{
String _ps = "";
_ps = "?lic="+mostCurrent._starter._pg_licensia+"&idtp="+mostCurrent._main._n_idtp+"&idac="+mostCurrent._main._n_idact+"&vkpk="+mostCurrent._starter._pg_verprog;
switch (_pg_load_id) {
// Setup is always requested first, whatever the check boxes say.
case 1:
_ps = _ps+"&data=setup";
_zapros_grup_tovarov(_ps);
 break;
case 2:
if (mostCurrent._checkbox2.getChecked()) { 
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("Гр. Товара - Запрос"));
_ps = _ps+"&data=gtovar";
_zapros_grup_tovarov(_ps);
 }else {
_pg_load_id = _pg_load_id+1;
_load_next();
 };
 break;
case 3:
if (mostCurrent._checkbox1.getChecked()) { 
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("Товары - Запрос"));
_ps = _ps+"&data=tovar";
_zapros_grup_tovarov(_ps);
 }else {
_pg_load_id = _pg_load_id+1;
_load_next();
 };
 break;
case 4:
if (mostCurrent._checkbox3.getChecked()) { 
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("Гр. Клиентов - Запрос"));
_ps = _ps+"&data=gkontra";
_zapros_grup_tovarov(_ps);
 }else {
_pg_load_id = _pg_load_id+1;
_load_next();
 };
 break;
case 5:
if (mostCurrent._checkbox4.getChecked()) { 
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("Клиенты - Запрос"));
_ps = _ps+"&data=kontra";
_zapros_grup_tovarov(_ps);
 }else {
_pg_load_id = _pg_load_id+1;
_load_next();
 };
 break;
case 6:
if (mostCurrent._checkbox5.getChecked()) { 
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("Товар для возвратов - Запрос"));
_ps = _ps+"&data=vozvrat";
_zapros_grup_tovarov(_ps);
 }else {
_pg_load_id = _pg_load_id+1;
_load_next();
 };
 break;
case 7:
// Debts are deleted before they are requested, so an unchecked box leaves the old debts and a
// checked one replaces them.
if (mostCurrent._checkbox6.getChecked()) { 
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("Долги - Очистка"));
Common.DoEvents();
_clears_dolgi();
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("Долги - Запрос"));
_ps = _ps+"&data=dolgi";
_zapros_grup_tovarov(_ps);
 }else {
_pg_load_id = _pg_load_id+1;
_load_next();
 };
 break;
case 8:
// Existing promotions are cleared through md_akcii before the new ones are requested.
if (mostCurrent._checkbox7.getChecked()) { 
mostCurrent._label2.setText(BA.ObjectToCharSequence("Идёт загрузка механизма акций"));
Common.DoEvents();
md_akcii._akcii_clear(mostCurrent.activityBA);
_ps = _ps+"&data=akcii";
_zapros_grup_tovarov(_ps);
 }else {
_pg_load_id = _pg_load_id+1;
_load_next();
 };
 break;
// Reached only when a products reply sets step 21 (setup slot 8 = "1"): 21 plus 1 gives 22.
case 22:
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("Загружать Товар - Запрос"));
_ps = _ps+"&data=etovar";
_zapros_grup_tovarov(_ps);
 break;
default:
 break;
}
;
return "";
}
/**
 * Sends the request for the current step without checking any check box. In mode 1, step 2 becomes
 * 3 and step 4 becomes 30, which has no case and sends nothing; in mode 0, step 3 becomes 4.
 */
public static String  _load_next_2() throws Exception{
String _ps = "";
_ps = "?lic="+mostCurrent._starter._pg_licensia+"&idtp="+mostCurrent._main._n_idtp+"&idac="+mostCurrent._main._n_idact+"&vkpk="+mostCurrent._starter._pg_verprog;
if (_p_tip_obmen==1) { 
if (_pg_load_id==2) { 
_pg_load_id = 3;};
if (_pg_load_id==4) { 
_pg_load_id = 30;};
 }else {
if (_pg_load_id==3) { 
_pg_load_id = 4;};
 };
switch (_pg_load_id) {
case 1:
_ps = _ps+"&data=setup";
_zapros_grup_tovarov(_ps);
 break;
case 2:
_ps = _ps+"&data=gtovar";
_zapros_grup_tovarov(_ps);
 break;
case 3:
_ps = _ps+"&data=tovar";
_zapros_grup_tovarov(_ps);
 break;
case 4:
_ps = _ps+"&data=gkontra";
_zapros_grup_tovarov(_ps);
 break;
case 5:
_ps = _ps+"&data=kontra";
_zapros_grup_tovarov(_ps);
 break;
case 6:
_ps = _ps+"&data=vozvrat";
_zapros_grup_tovarov(_ps);
 break;
default:
 break;
}
;
return "";
}
/**
 * Asks the server for its answers to returns ("dvoz"); the reply finishes in
 * _res_zdv_streamfinish. The 1000 is the task id passed back to the handlers, and every request in
 * this file uses it.
 */
public static String  _na_server_otvet_vozvrat() throws Exception{
String _ps = "";
OkHttpClientWrapper _clie = null;
OkHttpClientWrapper.OkHttpRequest _request = null;
_clie = new OkHttpClientWrapper();
_request = new OkHttpClientWrapper.OkHttpRequest();
_ps = "?lic="+mostCurrent._starter._pg_licensia+"&idtp="+mostCurrent._main._n_idtp+"&idac="+mostCurrent._main._n_idact+"&data=dvoz";
_ps = _ps+"&vkpk="+mostCurrent._starter._pg_verprog;
_ps = "http://kpk-server.example/kpk2/kpk_kpk2.php"+_ps;
_clie.Initialize("ht_cli_dv");
_request.InitializePost2(_ps,"".getBytes("UTF8"));
_request.SetHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
try {
_clie.Execute(processBA,_request,1000);
} 
catch (Exception e) {
processBA.setLastException(e);
Common.Msgbox(BA.ObjectToCharSequence("Проверьте сервер, или подключение к интернету"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 };
return "";
}
public static String  _na_server_vozvrat() throws Exception{
SQL.ResultSetWrapper _tc = null;
SQL.ResultSetWrapper _tc2 = null;
String _s = "";
String _ps = "";
String _dok = "";
_tc = new SQL.ResultSetWrapper();
_tc2 = new SQL.ResultSetWrapper();
_s = "SELECT Uid,Uid_Kontra,Komment,Torg12"+" FROM D_Vozvrat WHERE Status = 1";
_p_vkolf = 0;
_p_vkolp = 0;
_tc.setObject(mostCurrent._starter._sqlv.ExecQuery(_s));
while (_tc.NextRow()) {
_dok = _tc.GetString("Uid");
_ps = "@"+_dok.trim()+"|";
_ps = _ps+_tc.GetString("Uid").trim()+"|";
_ps = _ps+_tc.GetString("Uid_Kontra").trim()+"|";
_ps = _ps+_tc.GetString("Torg12").trim()+"|";
_ps = _ps+_tc.GetString("Komment").trim()+"|";
_ps = _ps+"@";
_s = "SELECT Uid_Tovar, Kolichestvo FROM D_Vozvrat_T WHERE Uid_Doka = ?";
_tc2.setObject(mostCurrent._starter._sqlv.ExecQuery2(_s,new String[]{_dok}));
while (_tc2.NextRow()) {
_ps = _ps+_tc2.GetString("Uid_Tovar").trim()+"|";
_ps = _ps+BA.NumberToString(_tc2.GetDouble("Kolichestvo"))+"|";
_ps = _ps+"@";
 }
;
_tc2.Close();
_p_vkolf = _p_vkolf+1;
_label_voz();
_vozvrat_otpravka(_dok,_ps);
 }
;
_tc.Close();
_label_voz();
return "";
}
/**
 * Sends only the first eligible order with Status 1; _res_z_streamfinish calls this sub again
 * after each confirmed reply, so orders go one per round trip until none is left. A reply without
 * "uid=" ends the sequence.
 */
public static String  _na_server_zakaz() throws Exception{
SQL.ResultSetWrapper _tc = null;
SQL.ResultSetWrapper _tc2 = null;
String _s = "";
boolean _det = false;
String _ps = "";
String _pst = "";
String _dok = "";
String _uid_k = "";
String _skid = "";
_tc = new SQL.ResultSetWrapper();
_tc2 = new SQL.ResultSetWrapper();
_s = "SELECT Uid,Uid_Kontra1,Uid_Kontra2,Uid_ODoka,Komment,Skidka,DataOtg,Bort"+" FROM Zakaz WHERE Status = 1";
_det = Common.False;
_p_out_kol = 0;
_tc.setObject(mostCurrent._starter._sql1.ExecQuery(_s));
// only the first order is sent here; the server reply calls this sub again
while (_tc.NextRow()) {
if (_det==Common.False) { 
_dok = _tc.GetString("Uid_ODoka").trim();
// An order tied to a base document (Uid_ODoka longer than 5 characters and not the null uid) is
// held back until md_html reports that document in status 2.
if (_dok!= null && _dok.length()>5 && !_dok.equals(mostCurrent._starter._n_null)
        && !md_html._proverka_statusa_dokumenta(mostCurrent.activityBA,_dok,2)) { 
continue;
 };
_uid_k = _tc.GetString("Uid");
try {
_skid = _tc.GetString("Skidka").trim();
} 
catch (Exception e) {
processBA.setLastException(e);
_skid = "0";
Common.LogImpl("43473453",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
if (_skid== null) { 
_skid = "0";
 };
// Header format: "@uid|client1|client2|base doc|comment|discount|shipping date|Bort|@"; the items
// follow as "product|quantity|@".
_ps = "@";
_ps = _ps+_uid_k.trim()+"|";
_ps = _ps+_tc.GetString("Uid_Kontra1").trim()+"|";
_ps = _ps+_tc.GetString("Uid_Kontra2").trim()+"|";
_ps = _ps+_dok+"|";
_ps = _ps+_tc.GetString("Komment").trim()+"|";
_ps = _ps+_skid+"|";
_ps = _ps+_tc.GetString("DataOtg").trim()+"|";
_ps = _ps+_tc.GetString("Bort").trim()+"|";
_ps = _ps+"@";
_pst = "";
_s = "SELECT Uid_Tovar, Kolichestvo FROM ZakazT WHERE Uid_Doka = ?";
_tc2.setObject(mostCurrent._starter._sql1.ExecQuery2(_s,new String[]{_uid_k}));
while (_tc2.NextRow()) {
_pst = _pst+_tc2.GetString("Uid_Tovar").trim()+"|";
_pst = _pst+BA.NumberToString(_tc2.GetDouble("Kolichestvo"))+"|";
_pst = _pst+"@";
}
;
_tc2.Close();
if (_pst.length()>5000) { 
_pst = _fu_kodirovka(_pst);};
_p_kolf = _p_kolf+1;
_label_zak();
_zakaz_otpravka(_uid_k,_ps+_pst);
_det = Common.True;
 };
 }
;
_tc.Close();
_label_zak();
return "";
}
/**
 * Raised once per process, before any activity sub uses _pw or _p.
 */
public static String  _process_globals() throws Exception{
_pw = new Phone.PhoneWakeState();
_p = new Phone();
return "";
}
public static String  _progress_bars() throws Exception{
int _procent = 0;
if (_pld_kolload>0) { 
_procent = (int) (Common.Round2(((double) (100*_pld_nomload)/_pld_kolload),0));};
if (_pld_text.length()%2==0) { 
_pld_text = _pld_text+"0";
 }else {
_pld_text = _pld_text+"1";
 };
_pld_text = _pld_text.trim();
if (_pld_text.length()>15) { 
_pld_text = "0";};
mostCurrent._label1.setText(BA.ObjectToCharSequence(BA.NumberToString(_procent)+"% "+_pld_text));
Common.DoEvents();
return "";
}
/**
 * Starts the resumable parser for a finished download; it runs synchronously up to its Sleep(0).
 */
public static void  _res_streamfinish(boolean _success,int _taskid) throws Exception{
ResumableSub_res_StreamFinish rsub = new ResumableSub_res_StreamFinish(null,_success,_taskid);
rsub.resume(processBA, null);
}
/**
 * State machine for the parse loop. State 0 prepares, 84 tests the loop, 3 counts the line, 4
 * branches between header and data, 6 to 34 check markers, 36 to 61 dispatch data, 85 advances, 64
 * sets the final label, 83 sleeps and 86 starts the next step.
 */
public static class ResumableSub_res_StreamFinish extends BA.ResumableSub {
public ResumableSub_res_StreamFinish(M.IS.md_obmen parent,boolean _success,int _taskid) {
this.parent = parent;
this._success = _success;
this._taskid = _taskid;
}
M.IS.md_obmen parent;
boolean _success;
int _taskid;
String _p_name_load = "";
String _p_d_sklad = "";
String _tip_dann = "";
String _res = "";
String[] _doc_lines = null;
String[] _lines;
int _lineIndex;
int _lineCount;
String _n = "";
String _p_dates = "";
String _p_poisk = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_p_name_load = "";
_p_d_sklad = md_html._read_setup(mostCurrent.activityBA,13);
_tip_dann = "";
// Lines are split on carriage return only; with CRLF endings each later line keeps a leading line
// feed, which the field parsers remove with trim().
_res = BA.ObjectToString(mostCurrent._out);
_doc_lines = Regex.Split(BA.ObjectToString(Common.Chr(13)),_res);
_pld_nomload = 0;
_pld_kolload = _doc_lines.length;
_pld_text = "";
break;

case 1:
this.state = 64;
_lines = _doc_lines;
_lineIndex = 0;
_lineCount = _lines.length;
this.state = 84;
break;

case 3:
this.state = 4;
_pld_nomload = _pld_nomload+1;
break;

case 4:
// the first lines only announce the data type, later lines carry the data
this.state = 63;
// While no type is known, each line is checked for markers; the marker line itself is never parsed
// as data, and once a type is set every later line is treated as data.
if ((_tip_dann).equals("")) { 
this.state = 6;
}else {
this.state = 36;
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 10;
// A block marker only changes the label; parsing and the chain go on.
if (_instr(_n,"{block}",0)>0) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
mostCurrent._label1.setText(BA.ObjectToCharSequence("Сервер заблокирован. Попробуйте позже."));
Common.DoEvents();
break;

case 10:
this.state = 13;
// Each found marker clears the matching old rows before any data arrives. All checks run on the
// same line, so if a line held two markers the later check would win.
if (_instr(_n,"{gr_tovar}",1)>0) { 
this.state = 12;
}
break;

case 12:
this.state = 13;
_tip_dann = "gr_tovar";
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("Гр. Товара - Очистка"));
Common.DoEvents();
_clears_g_tovar();
_p_name_load = "Группа товаров";
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("Гр. Товара - Обработка"));
break;

case 13:
this.state = 16;
if (_instr(_n,"{tovar}",1)>0) { 
this.state = 15;
}
// etovar sets the type without clearing or labels; "{tovar}" does not match inside "{etovar}"
// because the brace comes first.
if (_instr(_n,"{etovar}",1)>0) { 
_tip_dann = "etovar";
}
break;

case 15:
this.state = 16;
_tip_dann = "tovar";
mostCurrent._starter._gp_skidki_klientov_name = "---";
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("Товары - Очистка"));
Common.DoEvents();
_clears_tovar();
_p_name_load = "Товары";
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("Товары - Обработка"));
break;

case 16:
this.state = 19;
if (_instr(_n,"{gr_kontra}",1)>0) { 
this.state = 18;
}
break;

case 18:
this.state = 19;
_tip_dann = "gr_kontra";
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("Гр. Клиентов - Очистка"));
Common.DoEvents();
_clears_g_kontra();
_p_name_load = "Группа клиентов";
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("Гр. Клиентов - Обработка"));
break;

case 19:
this.state = 22;
if (_instr(_n,"{kontra}",1)>0) { 
this.state = 21;
}
break;

case 21:
this.state = 22;
_tip_dann = "kontra";
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("Клиенты - Очистка"));
Common.DoEvents();
_clears_kontra();
_p_name_load = "Клиенты";
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("Клиенты - Обработка"));
break;

case 22:
this.state = 25;
if (_instr(_n,"{setup}",1)>0) { 
this.state = 24;
}
break;

case 24:
this.state = 25;
_tip_dann = "setup";
_p_name_load = "Поиск сервера";
mostCurrent._label1.setText(BA.ObjectToCharSequence("Готово > "+_p_name_load));
break;

case 25:
this.state = 28;
if (_instr(_n,"{vozvrat}",1)>0) { 
this.state = 27;
}
break;

case 27:
this.state = 28;
_tip_dann = "vozvrat";
_p_name_load = "Товар для возврата";
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("Товар для возвратов - Обработка"));
break;

case 28:
this.state = 31;
if (_instr(_n,"{dolgi}",1)>0) { 
this.state = 30;
}
break;

case 30:
this.state = 31;
_tip_dann = "dolgi";
_p_name_load = "Долги";
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("Долги - Обработка"));
break;

case 31:
this.state = 34;
if (_instr(_n,"{akcii}",1)>0) { 
this.state = 33;
}
break;

case 33:
this.state = 34;
_tip_dann = "akcii";
_p_name_load = "Akcii";
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("М.Акций - Обработка"));
break;

case 34:
this.state = 63;
break;

case 36:
this.state = 37;
break;

case 37:
this.state = 62;
switch (BA.switchObjectToInt(_tip_dann,"gr_tovar","tovar","etovar","gr_kontra","kontra","setup","vozvrat","dolgi","akcii")) {
case 0:
this.state = 39;
break;
case 1:
this.state = 41;
break;
case 2:
this.state = 47;
break;
case 3:
this.state = 49;
break;
case 4:
this.state = 51;
break;
case 5:
this.state = 53;
break;
case 6:
this.state = 55;
break;
case 7:
this.state = 57;
break;
case 8:
this.state = 59;
break;
default:
this.state = 61;
break;
}
break;

case 39:
this.state = 62;
_edit_tovar_gruppa(_n);
break;

case 41:
this.state = 42;
_edit_tovar(_n,_p_d_sklad);
break;

case 42:
this.state = 45;
// With setup slot 8 = "1", step 21 is set, so after this reply the chain goes to 22 and requests
// etovar.
if (md_html._read_setup(mostCurrent.activityBA,8).equals("1")) { 
this.state = 44;
}
break;

case 44:
this.state = 45;
_pg_load_id = 21;
break;

case 45:
this.state = 62;
break;

case 47:
this.state = 62;
_edit_tovar(_n,_p_d_sklad);
// Each etovar line sets step 3, so after the reply the chain resumes at 4 (client groups).
_pg_load_id = 3;
break;

case 49:
this.state = 62;
_edit_kontra_gruppa(_n);
break;

case 51:
this.state = 62;
_edit_kontra(_n);
break;

case 53:
this.state = 62;
// The label text is replaced so that the final "Готово >" label reads that the server answered.
_edit_setup(_n);
_p_name_load = "Сервер найден. Ответ получен.";
break;

case 55:
this.state = 62;
_edit_vozvrat(_n);
break;

case 57:
this.state = 62;
_edit_dolgi(_n);
break;

case 59:
this.state = 62;
// Promotion lines are passed whole to md_akcii, which parses them.
md_akcii._akcii_load(mostCurrent.activityBA,_n);
_progress_bars();
break;

case 61:
this.state = 62;
break;

case 62:
this.state = 63;
break;

case 63:
this.state = 85;
break;

case 64:
this.state = 83;
// Final label by type; etovar has no case here, so its check box keeps its earlier text.
switch (BA.switchObjectToInt(_tip_dann,"gr_tovar","tovar","gr_kontra","kontra","setup","vozvrat","dolgi","akcii")) {
case 0:
this.state = 66;
break;
case 1:
this.state = 68;
break;
case 2:
this.state = 70;
break;
case 3:
this.state = 72;
break;
case 4:
this.state = 74;
break;
case 5:
this.state = 76;
break;
case 6:
this.state = 78;
break;
case 7:
this.state = 80;
break;
default:
this.state = 82;
break;
}
break;

case 66:
this.state = 83;
mostCurrent._checkbox2.setText(BA.ObjectToCharSequence("Гр. Товара - Готово"));
break;

case 68:
this.state = 83;
mostCurrent._checkbox1.setText(BA.ObjectToCharSequence("Товары - Готово"));
_p_dates = "";
_p_poisk = "";
// Records today's date as yyyyMMdd in Setup.DataRefresh once products finish; the shared DateTime
// format stays yyyyMMdd afterwards.
DateTime.setDateFormat("yyyyMMdd");
_p_dates = DateTime.Date(DateTime.getNow());
_p_poisk = "UPDATE Setup SET Value = \""+_p_dates+"\" WHERE Name = \"DataRefresh\"";
mostCurrent._starter._sql1.ExecNonQuery(_p_poisk);
break;

case 70:
this.state = 83;
mostCurrent._checkbox3.setText(BA.ObjectToCharSequence("Гр. Клиентов - Готово"));
break;

case 72:
this.state = 83;
mostCurrent._checkbox4.setText(BA.ObjectToCharSequence("Клиенты - Готово"));
break;

case 74:
this.state = 83;
break;

case 76:
this.state = 83;
mostCurrent._checkbox5.setText(BA.ObjectToCharSequence("Товар для возвратов - Готово"));
break;

case 78:
this.state = 83;
mostCurrent._checkbox6.setText(BA.ObjectToCharSequence("Долги - Готово"));
break;

case 80:
this.state = 83;
mostCurrent._checkbox7.setText(BA.ObjectToCharSequence("М.Акций - Готово"));
break;

case 82:
this.state = 83;
break;

case 83:
this.state = -1;
mostCurrent._label1.setText(BA.ObjectToCharSequence("Готово > "+_p_name_load));
// Sleep(0) yields to the message queue so the labels repaint, then resumes at state 86.
Common.Sleep(mostCurrent.activityBA,this,0);
this.state = 86;
return;

case 84:
this.state = 64;
if (_lineIndex < _lineCount) {
this.state = 3;
_n = _lines[_lineIndex];
}
break;

case 85:
this.state = 84;
_lineIndex++;
break;

case 86:
this.state = -1;
// Moves to the next step only after every line has been stored.
_pg_load_id = _pg_load_id+1;
_load_next();
break;

default:
break;
            }
        }
    }
}
/**
 * Each line containing "uid=" at index 1 or later confirms one return: the text after "uid=" (for
 * example "\nuid=ABC" gives "ABC") is set to Status 2 and counted.
 */
public static String  _res_v_streamfinish(boolean _success,int _taskid) throws Exception{
String _res = "";
String[] _lines = null;
int _sk = 0;
String _dok1 = "";
String _csql = "";
_res = BA.ObjectToString(mostCurrent._out_v);
_lines = Regex.Split(BA.ObjectToString(Common.Chr(13)),_res);
for (String _n : _lines) {
if (_instr(_n,"{block}",0)>0) { 
mostCurrent._label2.setText(BA.ObjectToCharSequence("Сервер заблокирован. Попробуйте позже."));
Common.DoEvents();
 };
_sk = _instr(_n,"uid=",1);
if (_sk>0) { 
_dok1 = _n.substring(_sk).substring(4);
_csql = "UPDATE D_Vozvrat SET Status = 2 WHERE Uid = ?";
try {
mostCurrent._starter._sqlv.ExecNonQuery2(_csql,Common.ArrayToList(new Object[]{_dok1}));
_p_vkolp = _p_vkolp+1;
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("43342372",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 }
 }
_label_voz();
return "";
}
/**
 * Handles an order reply. Each "uid=" line sets the order to Status 2 and stamps Data as
 * "dd.MM.yyyy H:mm" (minutes padded, hour not) and DataS as yyyyMMdd; the shared DateTime format
 * stays dd.MM.yyyy afterwards.
 */
public static String  _res_z_streamfinish(boolean _success,int _taskid) throws Exception{
String _res = "";
String[] _lines = null;
int _sk = 0;
boolean _en = false;
String _dok1 = "";
String _uid_kontra = "";
String _datazagruz = "";
String _datazagruz2 = "";
String _shour = "";
String _sminuts = "";
String _csql = "";
SQL.ResultSetWrapper _tc = null;
_res = BA.ObjectToString(mostCurrent._out_z);
_lines = Regex.Split(BA.ObjectToString(Common.Chr(13)),_res);
_tc = new SQL.ResultSetWrapper();
DateTime.setDateFormat("yyyyMMdd");
_datazagruz2 = DateTime.Date(DateTime.getNow());
DateTime.setDateFormat("dd.MM.yyyy");
_datazagruz = DateTime.Date(DateTime.getNow());
_shour = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
_sminuts = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
if (_sminuts.length()==1) { 
_sminuts = "0"+_sminuts;};
_datazagruz = _datazagruz+" "+_shour+":"+_sminuts;
_en = Common.False;
for (String _n : _lines) {
Common.LogImpl("43145772",_n,0);
if (_instr(_n,"{block}",0)>0) { 
mostCurrent._label1.setText(BA.ObjectToCharSequence("Сервер заблокирован. Попробуйте позже."));
if (mostCurrent._starter._pg_otladka) { 
Common.Msgbox(BA.ObjectToCharSequence("Сервер заблокирован. Попробуйте позже."),BA.ObjectToCharSequence("Информация"),mostCurrent.activityBA);
 };
Common.DoEvents();
 };
_sk = _instr(_n,"uid=",1);
if (_sk>0) { 
_dok1 = _n.substring(_sk).substring(4);
Common.LogImpl("43145786",_dok1,0);
_csql = "UPDATE Zakaz SET Status = 2,Data=?,DataS=? WHERE Uid = ?";
try {
mostCurrent._starter._sql1.ExecNonQuery2(_csql,Common.ArrayToList(new Object[]{_datazagruz,_datazagruz2,_dok1}));
_p_kolp = _p_kolp+1;
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("43145795",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
if (mostCurrent._starter._pg_otladka) { 
Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);};
// A failed status update leaves without calling _na_server_zakaz, which stops the order chain.
return "";
 };
_csql = "SELECT Status FROM Zakaz WHERE Uid = ?";
// The update does not fail when the uid has no row, so the count is taken back when the order is
// not found.
if (mostCurrent._starter._sql1.ExecQuerySingleResult2(_csql,new String[]{_dok1})== null) { 
_p_kolp = _p_kolp-1;};
_csql = "SELECT Uid_Kontra1 FROM Zakaz WHERE Uid = ?";
_uid_kontra = mostCurrent._starter._sql1.ExecQuerySingleResult2(_csql,new String[]{_dok1});
if (_uid_kontra== null) { 
_uid_kontra = "---";};
_csql = "SELECT Uid_Tovar, Kolichestvo,Cena,NameTovar FROM ZakazT WHERE Uid_Doka = ?";
_tc.setObject(mostCurrent._starter._sql1.ExecQuery2(_csql,new String[]{_dok1}));
while (_tc.NextRow()) {
// Copies the order items into Prod of the sales database, skipping any product already stored for
// this document.
_csql = "SELECT Kolvo FROM Prod WHERE Dok_UID = ? and Tovar_UID = ?";
if (mostCurrent._starter._sqlp.ExecQuerySingleResult2(_csql,new String[]{_dok1,_tc.GetString("Uid_Tovar")})== null) { 
_csql = "INSERT INTO Prod VALUES(?,";
_csql = _csql+"?,";
_csql = _csql+"?,";
_csql = _csql+"?,";
_csql = _csql+"?,";
_csql = _csql+"?,";
_csql = _csql+"?";
_csql = _csql+")";
try {
mostCurrent._starter._sqlp.ExecNonQuery2(_csql,Common.ArrayToList(new Object[]{_datazagruz2,_dok1,_uid_kontra,_tc.GetString("NameTovar").trim(),_tc.GetString("Uid_Tovar").trim(),sqlChislo(BA.NumberToString(_tc.GetDouble("Kolichestvo"))),sqlChislo(BA.NumberToString(_tc.GetDouble("Cena")))}));
} 
catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("43145842",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
 };
 }
;
_tc.Close();
_en = Common.True;
 };
 }
_label_zak();
// Any confirmed order sends the next one.
if (_en==Common.True) { 
_na_server_zakaz();};
return "";
}
/**
 * Each returned document is stored in slots 1 to 99 of _doc_lines and handed to _dok_vozrat_update
 * at "dok--". Since "dok--" is checked before storing and "dok++" after, neither marker line is
 * stored. Example: "dok++", "D;1", "P;5;ok", "dok--" calls the update with _kol 2.
 */
public static String  _res_zdv_streamfinish(boolean _success,int _taskid) throws Exception{
String _res = "";
String[] _lines = null;
String _n = "";
int _kol = 0;
boolean _en = false;
String[] _doc_lines = null;
String _data2 = "";
String _shour = "";
String _sminuts = "";
String _datazagruz = "";
_res = BA.ObjectToString(mostCurrent._out_dv);
_lines = Regex.Split(BA.ObjectToString(Common.Chr(13)),_res);
_doc_lines = new String[100];
Arrays.fill(_doc_lines,"");
DateTime.setDateFormat("dd.MM.yyyy");
_data2 = DateTime.Date(DateTime.getNow());
_shour = BA.NumberToString(DateTime.GetHour(DateTime.getNow()));
_sminuts = BA.NumberToString(DateTime.GetMinute(DateTime.getNow()));
_datazagruz = _data2+" "+_shour+":"+(_sminuts.length()==1 ? "0"+_sminuts : _sminuts);
_en = Common.False;
_kol = 0;
// each returned document is framed by "dok++" and "dok--" lines
for (String _n1 : _lines) {
_n = _n1.trim();
if (_instr(_n,"{block}",0)>0) { 
mostCurrent._label1.setText(BA.ObjectToCharSequence("Сервер заблокирован. Попробуйте позже."));
if (mostCurrent._starter._pg_otladka) { 
Common.Msgbox(BA.ObjectToCharSequence("Сервер заблокирован. Попробуйте позже."),BA.ObjectToCharSequence("Информация"),mostCurrent.activityBA);
 };
Common.DoEvents();
 };
if (_n.equals("dok--")) { 
_dok_vozrat_update(_doc_lines,_kol);
_en = Common.False;
 };
if (_en==Common.True) { 
_kol = _kol+1;
// Lines after the 99th are dropped: _kol goes back to 99 and nothing is stored.
if (_kol<100) { 
_doc_lines[_kol] = _n;
 }else {
_kol = _kol-1;
 };
 };
if (_n.equals("dok++")) { 
_en = Common.True;
_kol = 0;
 };
 }
return "";
}
/**
 * Sends one return with its text in the query string; URLEncoder turns spaces into "+", which is
 * then replaced with %20. The POST body is empty, and the reply comes through prefix ht_cvoz.
 */
public static String  _vozvrat_otpravka(String _duid,String _text) throws Exception{
String _ps = "";
OkHttpClientWrapper _clie = null;
OkHttpClientWrapper.OkHttpRequest _request = null;
_clie = new OkHttpClientWrapper();
_request = new OkHttpClientWrapper.OkHttpRequest();
_ps = "?lic="+mostCurrent._starter._pg_licensia+"&idtp="+mostCurrent._main._n_idtp+"&idac="+mostCurrent._main._n_idact+"&data=voz"+"&duid="+_duid;
_ps = _ps+"&vkpk="+mostCurrent._starter._pg_verprog;
_ps = _ps+"&text="+java.net.URLEncoder.encode(_text.trim(),"UTF8").replace("+","%20");
_ps = "http://kpk-server.example/kpk2/kpk_kpk2.php"+_ps;
_clie.Initialize("ht_cvoz");
_request.InitializePost2(_ps,"".getBytes("UTF8"));
_request.SetHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
try {
_clie.Execute(processBA,_request,1000);
} 
catch (Exception e) {
processBA.setLastException(e);
Common.Msgbox(BA.ObjectToCharSequence("Проверьте сервер, или подключение к интернету"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 };
return "";
}
/**
 * Same request shape as _vozvrat_otpravka for an order, with prefix ht_cli; the URL, the text and
 * its length are logged.
 */
public static String  _zakaz_otpravka(String _duid,String _p_text) throws Exception{
String _lic = "";
String _ps = "";
OkHttpClientWrapper _clie = null;
OkHttpClientWrapper.OkHttpRequest _request = null;
_clie = new OkHttpClientWrapper();
_request = new OkHttpClientWrapper.OkHttpRequest();
_lic = mostCurrent._starter._pg_licensia;
_ps = "?lic="+_lic+"&idtp="+mostCurrent._main._n_idtp+"&idac="+mostCurrent._main._n_idact+"&data=zak"+"&duid="+_duid;
_ps = _ps+"&vkpk="+mostCurrent._starter._pg_verprog;
_ps = _ps+"&text="+java.net.URLEncoder.encode(_p_text.trim(),"UTF8").replace("+","%20");
_ps = "http://kpk-server.example/kpk2/kpk_kpk2.php"+_ps;
// the licence key is masked in the log
Common.LogImpl("43014674",_ps.replace("?lic="+_lic+"&","?lic=***&"),0);
Common.LogImpl("43014675","Send: "+_duid,0);
Common.LogImpl("43014676","p_Text = "+_p_text,0);
Common.LogImpl("43014677","p_Text = "+BA.NumberToString(_p_text.length()),0);
_clie.Initialize("ht_cli");
_request.InitializePost2(_ps,"".getBytes("UTF8"));
_request.SetHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
try {
_clie.Execute(processBA,_request,1000);
} 
catch (Exception e) {
processBA.setLastException(e);
Common.Msgbox(BA.ObjectToCharSequence("Проверьте сервер, или подключение к интернету"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 };
return "";
}
/**
 * Single POST used by every download step; its reply raises the "hc" events. If Execute throws, no
 * event follows and the chain stops at this step.
 */
public static String  _zapros_grup_tovarov(String _ps) throws Exception{
OkHttpClientWrapper _client = null;
OkHttpClientWrapper.OkHttpRequest _request1 = null;
_client = new OkHttpClientWrapper();
_request1 = new OkHttpClientWrapper.OkHttpRequest();
_ps = "http://kpk-server.example/kpk2/kpk_kpk2.php"+_ps;
_client.Initialize("hc");
_request1.InitializePost2(_ps,"".getBytes("UTF8"));
_request1.SetHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
try {
_client.Execute(processBA,_request1,1000);
} 
catch (Exception e) {
processBA.setLastException(e);
Common.Msgbox(BA.ObjectToCharSequence("Проверьте сервер, или подключение к интернету"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 };
return "";
}
}
