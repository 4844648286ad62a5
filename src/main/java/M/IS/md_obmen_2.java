/*
 * Runs a screen that first shows a hub page in a web view and then carries out one data exchange:
 * it downloads a client's discount table into a local database and recomputes product prices from
 * it. A status number shared through _starter tells _refreschweb what to do on creation: load the
 * remote hub page, show a local one-button page, or run the price recalculation. Link taps go
 * through _webview1_overrideurl, which can start the request in _zapros_files. The response comes
 * back through _hc_responsesuccess and _res_streamfinish and is parsed line by line into the
 * SkiKli table. Long loops report progress on an info panel through _info_bar, and its DoEvents
 * calls let the screen redraw while the main thread is busy.
 */
package M.IS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class md_obmen_2 extends Activity implements B4AActivity{
	/**
	 * The instance that currently owns the screen. onCreate and onResume set it and onPause clears
	 * it. Every static handler below reads it, so those handlers must run only while an instance
	 * is active.
	 */
	public static md_obmen_2 mostCurrent;
	/**
	 * Set once WaitForLayout has seen a measured layout. onCreate resets it so that each new
	 * instance waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has been raised; it is passed to that
	 * handler as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Context shared by the whole process. The first onCreate builds it and later instances reuse
	 * it, so handler lookup and the device scale are set up only once.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak handle to a paused instance that is not finishing, so the next onCreate can finish it
     * and only one copy stays alive.
     */
    public static WeakReference<Activity> previousOne;

	public static String _htmlcss = "";
	public static String _htmlcssknopka = "";
	/**
	 * Wake state held between activity_resume and activity_pause.
	 */
	public static Phone.PhoneWakeState _pw = null;
	public static Phone _p = null;
	/**
	 * Name of the data set last requested. _zapros_files sends it and _res_streamfinish uses it to
	 * pick the parser.
	 */
	public static String _p_name_zapros = "";
	/**
	 * Progress counters: rows done and rows expected. _info_bar turns them into a percentage,
	 * which stays 0 while the total is zero.
	 */
	public static int _pld_nomload = 0;
	public static int _pld_kolload = 0;
	/**
	 * Progress marker that _info_bar grows by one digit per step.
	 */
	public static String _pld_text = "";
    /**
     * Caches whether a keypress or key-up handler exists; the lookup happens only on the first key
     * event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	public Common __c = null;
	public WebViewWrapper _webview1 = null;
	/**
	 * Buffer the HTTP response is streamed into; _skidki_klientov_input reads it later.
	 */
	public anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
	public anywheresoftware.b4a.objects.PanelWrapper _panel_info = null;
	public anywheresoftware.b4a.objects.LabelWrapper _label_info_1 = null;
	public anywheresoftware.b4a.objects.LabelWrapper _label_info_2 = null;
	public anywheresoftware.b4a.objects.LabelWrapper _label_info_3 = null;
	public anywheresoftware.b4a.objects.LabelWrapper _label_info_4 = null;
	public anywheresoftware.b4a.objects.LabelWrapper _label_info_5 = null;
	public main _main = null;
	public starter _starter = null;
	public md_obmen _md_obmen = null;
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
        // The first instance in the process builds the shared context. Later instances instead
        // finish an earlier instance that is still lingering.
        if (processBA == null) {
		    processBA = new BA(this.getApplicationContext(), null, null, "M.IS", "M.IS.md_obmen_2");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (md_obmen_2).");
				p.finish();
			}
		}
        // Marked paused until afterFirstLayout runs, so events raised before the layout is
        // measured are not delivered as if the screen were active.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		
        // Drops the previous activity context; afterFirstLayout sets a new one once it exists.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The rest of creation waits until the layout has a size. Polling starts here only when
        // startFromActivity returns true.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a nonzero width, then copies its measured size into
	 * the layout params and continues creation. It stops early if creation has already finished or
	 * no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Finishes creation: builds the activity context, raises globals and activity_create, then
	 * marks the screen active and raises activity_resume. The checks against mostCurrent stop an
	 * instance that has been replaced from going on.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.md_obmen_2");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from zero for the views of each new activity.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Shell mode is checked at run time. Only in that mode are SHELL and CREATE raised and the
        // activity rewrapped.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.md_obmen_2", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come before per-activity globals, and both come before activity_create,
        // because that handler reads the fields they set.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (md_obmen_2) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may start another activity or finish this one, which makes another
		// instance current; in that case resume is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (md_obmen_2) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called through reflection so that the menu is rebuilt after creation on API 11 and
        // later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // Enables the action bar home button through reflection, and only if a handler for its
            // click exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation entirely; with no collected items, no
        // menu is shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bi : menuItems) {
			android.view.MenuItem mi = menu.add(bi.title);
			if (bi.drawable != null)
				mi.setIcon(bi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item's click raises <eventname>_click in lower case, with the item title as the
			// sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button raises its own event; every other item goes through its click listener.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler for it exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return md_obmen_2.class;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // Back is always reported as consumed here; runDirectly decides later whether the
            // activity finishes.
            if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        /**
         * A null or True result consumes the key. False with Back finishes the activity. False
         * with any other key falls through to default handling.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true)
                return true;
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
        }
    }
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Key-up follows the same rule: a null or True result consumes the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Storing the new intent lets later getIntent calls see the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // There is nothing to report if creation never reached afterFirstLayout, or if another
        // instance has already taken over.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Open message boxes are closed before the pause event.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (md_obmen_2) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // isFinishing tells the handler whether the user closed the screen.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes static handlers and pending resume messages see no active
        // screen.
        mostCurrent = null;
        // Only a paused instance that is not finishing is remembered, so that a new onCreate can
        // finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Forgotten so that no later onCreate tries to finish it.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event goes through the message queue, so it runs after onResume returns.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume only if the instance this message was built for is still current when
     * the message runs, checked both before and after unpausing.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            md_obmen_2 mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (md_obmen_2) Resume **");
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
         // The runtime routes the result to its waiting caller first; then the hook sees the
         // codes.
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
    // Raises one activity_permissionresult per permission, with true when it was granted. The two
    // arrays are read in pairs, so they must have the same length.
    for (int i = 0;i < permissions.length;i++) {
        Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
       
}

/**
 * Looks up main in the app's package through reflection. Any failure is rethrown unchecked, which
 * aborts creation.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    
       
}

/**
 * One group collected by _ceni_ustanovka_cen_klienta_v2. Despite their names, the three Cena
 * fields hold the percentages applied to the product columns Cena_OPT, Cena_ZAK and Cena_ROS (0
 * for none, 999 as marked below), not prices.
 */
public static class _t_tv {
public boolean IsInitialized;
public String T_Tovar_UID;
public double Cena_OPT;
public double Cena_ZAK;
public double Cena_ROS;
/**
 * Array slots created with new keep their default values until Initialize sets them.
 */
public void Initialize() {
IsInitialized = true;
T_Tovar_UID = "";
Cena_OPT = 0;
Cena_ZAK = 0;
Cena_ROS = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One SkiKli row held in memory; the discount text is also parsed into T_Skidka_D.
 */
public static class _t_bk {
public boolean IsInitialized;
public String T_Tovar_UID;
public String T_Gruppa;
public String T_Vid_Ceni;
public String T_Post_Cena;
public String T_Skidka;
public double T_Skidka_D;
public void Initialize() {
IsInitialized = true;
T_Tovar_UID = "";
T_Gruppa = "";
T_Vid_Ceni = "";
T_Post_Cena = "";
T_Skidka = "";
T_Skidka_D = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}

public static String  _activity_create(boolean _firsttime) throws Exception{
// Loads the layout, shows the web view, hides the info panel, then starts whatever the current
// status calls for.
mostCurrent._activity.LoadLayout("fm_obmen2",mostCurrent.activityBA);
mostCurrent._webview1.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panel_info.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Locks the screen to its current orientation: landscape when it is wider than tall, portrait
// otherwise. _activity_pause unlocks it.
if ((anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width)>(anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height)) {
_p.SetScreenOrientation(processBA,android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 }else {
_p.SetScreenOrientation(processBA,android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 };
_refreschweb();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
_pw.ReleaseKeepAlive();
_p.SetScreenOrientation(processBA,android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
// Only a close by the user resets the shared status, so a pause for any other reason comes back in
// the same mode.
if (_userclosed) { 
mostCurrent._starter._pg_obmen2_status = 0;
mostCurrent._activity.Finish();
 };
return "";
}
public static String  _activity_resume() throws Exception{
// Keeps the device awake while the screen is shown; the True argument asks for a bright screen.
_pw.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Resets prices for every Tovar row. Rows with EtoTovar 0 also lose their stock and their three
 * Cena columns. All rows get both counters zeroed and Cena 0.01.
 */
public static String  _ceni_clear() throws Exception{
String _uid = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs1 = null;
_rs1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
try {
_rs1.setObject(mostCurrent._starter._sql1.ExecQuery("SELECT Uid,EtoTovar FROM Tovar"));
 } 
       catch (Exception e7) {
			// A failed query is logged and the table is left untouched.
			processBA.setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("46160413",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
return "";
 };
while (_rs1.NextRow()) {
_uid = _rs1.GetString("Uid");
if (_rs1.GetInt("EtoTovar")==0) { 
mostCurrent._starter._sql1.ExecNonQuery("UPDATE Tovar SET Pod_D = 0,Pod_P = 0, Cena=0.01,Ostatok = 0, Cena_OPT=0, Cena_ZAK=0, Cena_ROS=0 WHERE Uid = '"+_uid+"'");
 }else {
mostCurrent._starter._sql1.ExecNonQuery("UPDATE Tovar SET Pod_D = 0,Pod_P = 0, Cena=0.01 WHERE Uid = '"+_uid+"'");
 };
 }
;
_rs1.Close();
return "";
}
public static String  _ceni_clear_v2() throws Exception{
return "";
}
public static String  _ceni_start_kontra() throws Exception{
// Clears the info panel, then updates its labels while the discounts are applied. Label 5, shown
// at the end, is what _label_info_5_click reacts to.
anywheresoftware.b4a.keywords.Common.DoEvents();
_info_clear();
_info_text(1,"Расчёт Скидки клиентов - Очистка...");
_ceni_clear_v2();
_info_text(2,"Расчёт Скидки клиентов - Обработка таблицы скидок...");
_ceni_ustanovka_cen_klienta_v2();
_info_text(5,"");
return "";
}
public static String  _ceni_ustanovka_cen_klienta() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rsn = null;
String _tgrup = "";
String _tvid = "";
String _skidka = "";
double _tval = 0;
String _tuid = "";
String _post_cen = "";
String _zapros = "";
String _cena_txt = null;
String _uid = "";
double _cena_opt = 0;
double _cena_ros = 0;
double _cena_zak = 0;
double _tcena_opt = 0;
double _tcena_ros = 0;
double _tcena_zak = 0;
double _tcena = 0;
double _cena = 0;
double _new_cena = 0;
boolean _pereschet = false;
String[] _u_prov = null;
boolean[] _k_prov = null;
int _nomu = 0;
int _nomp = 0;
String _skoroj = "";
// Applies the current client's discounts in two passes. The first pass writes product prices and
// group percentages from SkiKli. The second walks the group tree and prices products that have no
// price yet.
_rsn = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_pld_nomload = 0;
_pld_text = "0";
_zapros = "SELECT Vid_Ceni,Gruppa,Tovar_UID,Post_Cena,Skidka FROM SkiKli WHERE Kontra_UID = '"+mostCurrent._starter._pk_kontra_uid+"'";
_rsn.setObject(mostCurrent._starter._sql_skl.ExecQuery(_zapros));
// _pld_kolload is the discount row count, so the progress bar tracks the first pass.
_pld_kolload = _rsn.getRowCount();
while (_rsn.NextRow()) {
_pld_nomload = _pld_nomload+1;
_info_bar();
_tgrup = _rsn.GetString("Gruppa");
_tvid = _rsn.GetString("Vid_Ceni");
_skidka = _rsn.GetString("Skidka");
_tval = Double.parseDouble(_skidka);
_tuid = _rsn.GetString("Tovar_UID");
// Gruppa "0" marks a product row. A positive Post_Cena becomes the price. Otherwise the value read
// for the column named by Vid_Ceni ("1" Cena_ZAK, "2" Cena_OPT, any other Cena_ROS) is scaled by
// (100+Skidka)/100; for example, 200 with Skidka -5 gives 190.00.
if ((_tgrup).equals("0")) { 
_post_cen = _rsn.GetString("Post_Cena");
if (Double.parseDouble(_post_cen)>0) { 
_zapros = "SELECT Cena FROM TABLE WHERE Uid = '"+_tuid+"'";
if (mostCurrent._starter._sql1.ExecQuerySingleResult(_zapros)!= null) { 
_zapros = "UPDATE Tovar SET Cena= "+_post_cen;
_zapros = _zapros+" WHERE Tovar.Uid = '"+_tuid+"'";
mostCurrent._starter._sql1.ExecNonQuery(_zapros);
 };
 }else {
if ((_tvid).equals("1")) { 
_zapros = "SELECT Cena_ZAK FROM TABLE WHERE Uid = '"+_tuid+"'";
 }else if((_tvid).equals("2")) { 
_zapros = "SELECT Cena_OPT FROM TABLE WHERE Uid = '"+_tuid+"'";
 }else {
_zapros = "SELECT Cena_ROS FROM TABLE WHERE Uid = '"+_tuid+"'";
 };
_cena_txt = mostCurrent._starter._sql1.ExecQuerySingleResult(_zapros);
if (_cena_txt!= null) { 
_zapros = "UPDATE Tovar SET Cena= "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(Double.parseDouble(_cena_txt)*(_tval+100)/100,2));
_zapros = _zapros+" WHERE Tovar.Uid = '"+_tuid+"'";
mostCurrent._starter._sql1.ExecNonQuery(_zapros);
 };
 };
 }else {
_zapros = "SELECT Cena FROM TABLE WHERE Uid = '"+_tuid+"'";
if (mostCurrent._starter._sql1.ExecQuerySingleResult(_zapros)!= null) { 
// Other rows store the raw Skidka text in the group's Cena column picked by Vid_Ceni, and the
// second pass reads it there as a percentage.
if ((_tvid).equals("1")) { 
_zapros = "UPDATE Tovar SET Cena_ZAK = "+_skidka;
 }else if((_tvid).equals("2")) { 
_zapros = "UPDATE Tovar SET Cena_OPT = "+_skidka;
 }else {
_zapros = "UPDATE Tovar SET Cena_ROS = "+_skidka;
 };
_zapros = _zapros+" WHERE Tovar.Uid = '"+_tuid+"'";
mostCurrent._starter._sql1.ExecNonQuery(_zapros);
 };
 };
 }
;
_rsn.Close();
// The second pass walks the group tree breadth first, starting from the root id _n_null in slot 1.
// _nomp counts the queued groups.
_u_prov = new String[1000];
java.util.Arrays.fill(_u_prov,"");
_k_prov = new boolean[1000];
_skoroj = mostCurrent._md_html._read_setup(mostCurrent.activityBA,5);
_u_prov[1] = mostCurrent._starter._n_null;
_k_prov[1] = anywheresoftware.b4a.keywords.Common.False;
_pld_nomload = 0;
_nomp = 1;
// walk the list of groups; subgroups found on the way are appended to it
for (_nomu = 1; _nomu <= 1000; _nomu++) {
_pld_nomload = _pld_nomload+1;
_info_bar();
if (_k_prov[_nomu]==anywheresoftware.b4a.keywords.Common.False) { 
_zapros = "SELECT Cena_OPT,Cena_ROS,Cena_ZAK FROM Tovar WHERE Uid = '"+_u_prov[_nomu]+"'";
try {
_rsn.setObject(mostCurrent._starter._sql1.ExecQuery(_zapros));
 } 
       catch (Exception e40) {
			processBA.setLastException(e40);
anywheresoftware.b4a.keywords.Common.LogImpl("46226084",_zapros,0);
anywheresoftware.b4a.keywords.Common.LogImpl("46226085",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
while (_rsn.NextRow()) {
_cena_opt = _rsn.GetDouble("Cena_OPT");
_cena_ros = _rsn.GetDouble("Cena_ROS");
_cena_zak = _rsn.GetDouble("Cena_ZAK");
 }
;
_rsn.Close();
// _pereschet is set when the group carries any nonzero percentage.
_pereschet = anywheresoftware.b4a.keywords.Common.False;
if ((_cena_opt!=0)) { 
_pereschet = anywheresoftware.b4a.keywords.Common.True;
 };
if ((_cena_zak!=0)) { 
_pereschet = anywheresoftware.b4a.keywords.Common.True;
 };
if ((_cena_ros!=0)) { 
_pereschet = anywheresoftware.b4a.keywords.Common.True;
 };
_zapros = "SELECT Cena_OPT,Cena_ROS,Cena_ZAK,EtoTovar,Cena,Uid FROM Tovar WHERE Uid_Rod = '"+_u_prov[_nomu]+"'";
try {
_rsn.setObject(mostCurrent._starter._sql1.ExecQuery(_zapros));
while (_rsn.NextRow()) {
_tcena_opt = _rsn.GetDouble("Cena_OPT");
_tcena_ros = _rsn.GetDouble("Cena_ROS");
_tcena_zak = _rsn.GetDouble("Cena_ZAK");
_tcena = _rsn.GetDouble("Cena");
_uid = _rsn.GetString("Uid");
if (_rsn.GetInt("EtoTovar")==1) { 
// A product with no price yet gets one. Without percentages it takes Cena_OPT, or Cena_ROS when
// setup value 5 is "0". With percentages, each nonzero one recomputes the price and the last
// applied wins, so Cena_ROS beats Cena_ZAK, which beats Cena_OPT; for example, 10 on a Cena_ROS of
// 50 gives 55.00.
if (_tcena==0) { 
_new_cena = _tcena_opt;
if (_pereschet==anywheresoftware.b4a.keywords.Common.False) { 
if ((_skoroj).equals("0")) { 
_new_cena = _tcena_ros;
 };
 }else {
if (_cena_opt!=0) { 
_new_cena = anywheresoftware.b4a.keywords.Common.Round2(_tcena_opt*(100+_cena_opt)/100,2);
 }else {
_new_cena = _cena;
 };
if (_cena_zak!=0) { 
_new_cena = anywheresoftware.b4a.keywords.Common.Round2((100+_cena_zak)*_tcena_zak/100,2);
 };
if (_cena_ros!=0) { 
_new_cena = anywheresoftware.b4a.keywords.Common.Round2((100+_cena_ros)*_tcena_ros/100,2);
 };
 };
_zapros = "UPDATE Tovar SET Pod_D = 0,Pod_P = 0, Cena="+BA.NumberToString(_new_cena);
_zapros = _zapros+" WHERE Uid = '"+_uid+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_zapros);
 } 
       catch (Exception e64) {
			processBA.setLastException(e64);
anywheresoftware.b4a.keywords.Common.LogImpl("46226158",_zapros,0);
anywheresoftware.b4a.keywords.Common.LogImpl("46226159",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
_cena = _new_cena;
 };
 }else {
// A subgroup has the parent's three percentages written into its row and is queued for its own
// pass.
_zapros = "UPDATE Tovar SET Cena_OPT = "+BA.NumberToString(_cena_opt);
_zapros = _zapros+",Cena_ROS = "+BA.NumberToString(_cena_ros);
_zapros = _zapros+",Cena_ZAK = "+BA.NumberToString(_cena_zak);
_zapros = _zapros+" WHERE Uid = '"+_uid+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_zapros);
 } 
       catch (Exception e119) {
			processBA.setLastException(e119);
anywheresoftware.b4a.keywords.Common.LogImpl("46226173",_zapros,0);
anywheresoftware.b4a.keywords.Common.LogImpl("46226174",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
_nomp = _nomp+1;
_u_prov[_nomp] = _uid;
_k_prov[_nomp] = anywheresoftware.b4a.keywords.Common.False;
 };
 }
;
_rsn.Close();
 } 
       catch (Exception e85) {
			processBA.setLastException(e85);
anywheresoftware.b4a.keywords.Common.LogImpl("46226185",_zapros,0);
anywheresoftware.b4a.keywords.Common.LogImpl("46226186",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
 };
 }
;
return "";
}
public static String  _ceni_ustanovka_cen_klienta_v2() throws Exception{
// Recomputes Cena for the current client's products. A breadth-first walk hands group discounts
// from each group down to its subgroups. Then each product is priced from its own discount row,
// from its group's inherited percentages, or from a default column.
_t_bk[] _b_skid = null;
int _nobk = 0;
_t_tv[] _t_tov = null;
int _notv = 0;
int _kntv = 0;
boolean _esh = false;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rsn = null;
String _nestr = "";
String _skoroj = "";
String _tuid = "";
String _zapros = "";
double _tcena_opt = 0;
double _tcena_ros = 0;
double _tcena_zak = 0;
double _cena_opt = 0;
double _cena_ros = 0;
double _cena_zak = 0;
long _nrp = 0L;
long _nbk = 0L;
double _tcsk = 0;
// Slot 0 of each array is initialized: _b_skid[0] and _t_tov[0] both hold the root id, and
// _t_tov[0] has zero percentages. The scans that start at index 0 therefore never meet a null id,
// and the walk starts from the root's children.
_b_skid = new _t_bk[1000];
{
int d0 = _b_skid.length;
for (int i0 = 0;i0 < d0;i0++) {
_b_skid[i0] = new _t_bk();
}
}
;
_b_skid[0].Initialize();
_b_skid[0].T_Tovar_UID = mostCurrent._starter._n_null;
_t_tov = new _t_tv[1000];
{
int d0 = _t_tov.length;
for (int i0 = 0;i0 < d0;i0++) {
_t_tov[i0] = new _t_tv();
}
}
;
_t_tov[0].Initialize();
_t_tov[0].T_Tovar_UID = mostCurrent._starter._n_null;
_rsn = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_skoroj = mostCurrent._md_html._read_setup(mostCurrent.activityBA,5);
// Loads the client's discount rows into _b_skid from index 1 onward; _nobk ends as their count.
_nestr = "SELECT Vid_Ceni,Gruppa,Tovar_UID,Post_Cena,Skidka FROM SkiKli WHERE Kontra_UID = '"+mostCurrent._starter._pk_kontra_uid+"'";
_rsn.setObject(mostCurrent._starter._sql_skl.ExecQuery(_nestr));
_pld_nomload = 0;
_pld_kolload = _rsn.getRowCount();
while (_rsn.NextRow()) {
_pld_nomload = _pld_nomload+1;
_info_bar();
_nobk = _nobk+1;
_b_skid[_nobk].Initialize();
_b_skid[_nobk].T_Gruppa = _rsn.GetString("Gruppa");
_b_skid[_nobk].T_Vid_Ceni = _rsn.GetString("Vid_Ceni");
_b_skid[_nobk].T_Skidka = _rsn.GetString("Skidka");
_b_skid[_nobk].T_Skidka_D = Double.parseDouble(_b_skid[_nobk].T_Skidka);
_b_skid[_nobk].T_Tovar_UID = _rsn.GetString("Tovar_UID");
_b_skid[_nobk].T_Post_Cena = _rsn.GetString("Post_Cena");
 }
;
_rsn.Close();
// With no discounts the prices stay as they are, and only a message is shown.
if ((_nobk==0)) { 
_info_text(3,"Для данного клиента нет скидок");
 }else {
// collect all subgroups, inheriting the group discounts from their parent
while (_esh==anywheresoftware.b4a.keywords.Common.False) {
// _t_tov itself is the queue: _kntv is the group being read and _notv is the last one added. The
// loop ends when _kntv passes _notv; for example, a root with two subgroups and nothing below them
// gives _notv 2 and _kntv 3.
_nestr = "SELECT Uid,Name FROM Tovar WHERE Uid_Rod = '"+_t_tov[_kntv].T_Tovar_UID+"' and Cena > 0 and EtoTovar = 0";
_rsn.setObject(mostCurrent._starter._sql1.ExecQuery(_nestr));
while (_rsn.NextRow()) {
_esh = anywheresoftware.b4a.keywords.Common.False;
_tuid = _rsn.GetString("Uid");
_notv = _notv+1;
_t_tov[_notv].Initialize();
_t_tov[_notv].T_Tovar_UID = _tuid;
_t_tov[_notv].Cena_OPT = _t_tov[_kntv].Cena_OPT;
_t_tov[_notv].Cena_ROS = _t_tov[_kntv].Cena_ROS;
_t_tov[_notv].Cena_ZAK = _t_tov[_kntv].Cena_ZAK;
{
final int step70 = 1;
final long limit70 = _nobk;
_nrp = 0;
for (;_nrp <= limit70 ;_nrp = _nrp + step70 ) {
// A discount row for this exact subgroup replaces what it inherited: all three percentages are
// reset, then only the one named by Vid_Ceni is set, and a later matching row overrides an earlier
// one. The comparison is Java equals, so the ids must match in case.
if (((_b_skid[(int) (_nrp)]).T_Tovar_UID).equals(_tuid)) { 
_t_tov[_notv].Cena_OPT = 0;
_t_tov[_notv].Cena_ROS = 0;
_t_tov[_notv].Cena_ZAK = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("46291560",(_b_skid[(int) (_nrp)]).T_Vid_Ceni+"| - |"+BA.NumberToString((_b_skid[(int) (_nrp)]).T_Skidka_D),0);
// 999 marks a discount of zero percent
if (((_b_skid[(int) (_nrp)]).T_Vid_Ceni).equals("1")) { 
if (((_b_skid[(int) (_nrp)]).T_Skidka_D)==0.00) { 
_t_tov[_notv].Cena_ZAK = 999;
 }else {
_t_tov[_notv].Cena_ZAK = (_b_skid[(int) (_nrp)]).T_Skidka_D;
 };
 }else if(((_b_skid[(int) (_nrp)]).T_Vid_Ceni).equals("2")) { 
if (((_b_skid[(int) (_nrp)]).T_Skidka_D)==0.00) { 
_t_tov[_notv].Cena_OPT = 999;
 }else {
_t_tov[_notv].Cena_OPT = (_b_skid[(int) (_nrp)]).T_Skidka_D;
 };
 }else {
if (((_b_skid[(int) (_nrp)]).T_Skidka_D)==0.00) { 
_t_tov[_notv].Cena_ROS = 999;
 }else {
_t_tov[_notv].Cena_ROS = (_b_skid[(int) (_nrp)]).T_Skidka_D;
 };
 };
 };
 }
};
 }
;
_rsn.Close();
_kntv = _kntv+1;
if ((_kntv>_notv)) { 
_esh = anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
_pld_nomload = 0;
{
final int step135 = 1;
// After the walk _kntv is _notv+1, so this loop covers the root and every collected group.
final long limit135 = _kntv-1;
_nrp = 0;
for (;_nrp <= limit135 ;_nrp = _nrp + step135 ) {
_pld_nomload = _pld_nomload+1;
_info_bar();
_tuid = _t_tov[(int) (_nrp)].T_Tovar_UID;
_tcena_opt = _t_tov[(int) (_nrp)].Cena_OPT;
_tcena_ros = _t_tov[(int) (_nrp)].Cena_ROS;
_tcena_zak = _t_tov[(int) (_nrp)].Cena_ZAK;
// Only products under the group whose Cena is above zero get a new price.
_nestr = "SELECT Uid,Cena_OPT,Cena_ZAK,Cena_ROS,Name FROM Tovar WHERE Uid_Rod = '"+_tuid+"' and Cena > 0 and EtoTovar = 1";
_rsn.setObject(mostCurrent._starter._sql1.ExecQuery(_nestr));
while (_rsn.NextRow()) {
_tcsk = 0;
_tuid = _rsn.GetString("Uid");
_cena_opt = _rsn.GetDouble("Cena_OPT");
_cena_ros = _rsn.GetDouble("Cena_ROS");
_cena_zak = _rsn.GetDouble("Cena_ZAK");
{
final int step160 = 1;
final long limit160 = _nobk;
_nbk = 0;
for (;_nbk <= limit160 ;_nbk = _nbk + step160 ) {
// A row for the product itself comes first. A positive Post_Cena is the price. Otherwise the
// column chosen by Vid_Ceni is scaled by (100+Skidka)/100, or used unchanged when Skidka is 0; for
// example, a Cena_OPT of 80 with Skidka 10 gives 88.00. With several matching rows the last one
// counts.
if (((_b_skid[(int) (_nbk)]).T_Tovar_UID).equals(_tuid)) { 
_tcsk = Double.parseDouble((_b_skid[(int) (_nbk)]).T_Post_Cena);
if (anywheresoftware.b4a.keywords.Common.Not(_tcsk>0)) { 
if (((_b_skid[(int) (_nbk)]).T_Vid_Ceni).equals("1")) { 
if (((_b_skid[(int) (_nbk)]).T_Skidka_D)==0.00) { 
_tcsk = _cena_zak;
 }else {
_tcsk = anywheresoftware.b4a.keywords.Common.Round2((100+(_b_skid[(int) (_nbk)]).T_Skidka_D)*_cena_zak/100,2);
 };
 }else if(((_b_skid[(int) (_nbk)]).T_Vid_Ceni).equals("2")) { 
if (((_b_skid[(int) (_nbk)]).T_Skidka_D)==0.00) { 
_tcsk = _cena_opt;
 }else {
_tcsk = anywheresoftware.b4a.keywords.Common.Round2((100+(_b_skid[(int) (_nbk)]).T_Skidka_D)*_cena_opt/100,2);
 };
 }else {
if (((_b_skid[(int) (_nbk)]).T_Skidka_D)==0.00) { 
_tcsk = _cena_ros;
 }else {
_tcsk = anywheresoftware.b4a.keywords.Common.Round2((100+(_b_skid[(int) (_nbk)]).T_Skidka_D)*_cena_ros/100,2);
 };
 };
 };
 };
 }
};
// Without a product row, the group's inherited percentages apply in the order Cena_ZAK, Cena_OPT,
// Cena_ROS, each overwriting the one before, and 999 leaves the base unchanged. For example, only
// Cena_ROS 5 on a Cena_ROS of 40 gives 42.00.
if ((_tcsk==0)) { 
if ((_tcena_zak!=0)) { 
if ((_tcena_zak==999)) { 
_tcsk = _cena_zak;
 }else {
_tcsk = anywheresoftware.b4a.keywords.Common.Round2((100+_tcena_zak)*_cena_zak/100,2);
 };
 };
if ((_tcena_opt!=0)) { 
if ((_tcena_opt==999)) { 
_tcsk = _cena_opt;
 }else {
_tcsk = anywheresoftware.b4a.keywords.Common.Round2((100+_tcena_opt)*_cena_opt/100,2);
 };
 };
if ((_tcena_ros!=0)) { 
if ((_tcena_ros==999)) { 
_tcsk = _cena_ros;
 }else {
_tcsk = anywheresoftware.b4a.keywords.Common.Round2((100+_tcena_ros)*_cena_ros/100,2);
 };
 };
 };
// If the price is still zero, including when the computed price came out as zero, setup value 5
// "0" picks Cena_ROS and any other value picks Cena_OPT.
if ((_tcsk==0)) { 
if (((_skoroj).equals("0"))) { 
_tcsk = _cena_ros;
 }else {
_tcsk = _cena_opt;
 };
 };
// The counters Pod_D and Pod_P are zeroed together with the new price. A failed update is logged
// and the loop goes on.
_zapros = "UPDATE Tovar SET Pod_D = 0,Pod_P = 0, Cena="+BA.NumberToString(_tcsk);
_zapros = _zapros+" WHERE Uid = '"+_tuid+"'";
try {
mostCurrent._starter._sql1.ExecNonQuery(_zapros);
 } 
       catch (Exception e194) {
			processBA.setLastException(e194);
anywheresoftware.b4a.keywords.Common.LogImpl("46291723",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
 }
;
_rsn.Close();
 }
};
 };
return "";
}
public static String  _globals() throws Exception{
// Recreates the view wrappers for each new instance before activity_create, so that loading the
// layout can bind them; the progress state restarts as well.
mostCurrent._webview1 = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_p_name_zapros = "";
_pld_nomload = 0;
_pld_kolload = 0;
mostCurrent._pld_text = "";
mostCurrent._panel_info = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._label_info_1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_info_2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_info_3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_info_4 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_info_5 = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public static String  _hc_responsesuccess(anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpResponse _response,int _taskid) throws Exception{
// Runs when the request from _zapros_files succeeds. The body is streamed into _out, a fresh
// in-memory buffer with 500000 bytes of initial size. Completion is raised as res_streamfinish
// with the same task id, and the True argument closes the output when the stream is done.
mostCurrent._out.InitializeToBytesArray(500000);
_response.GetAsynchronously(processBA,"res",mostCurrent._out.getObject(),anywheresoftware.b4a.keywords.Common.True,_taskid);
return "";
}
public static String  _info_bar() throws Exception{
int _prz = 0;
// Example: 1 row done out of 3 gives 33.
if (_pld_kolload>0) { 
_prz = (int) (anywheresoftware.b4a.keywords.Common.Round2((_pld_nomload*100)/(double)_pld_kolload,0));
 };
// Appending "0" at even length and "1" at odd length makes the marker read 0101…; once it passes
// 15 characters it starts again at "0".
if (mostCurrent._pld_text.length()%2==0) { 
mostCurrent._pld_text = mostCurrent._pld_text+"0";
 }else {
mostCurrent._pld_text = mostCurrent._pld_text+"1";
 };
mostCurrent._pld_text = mostCurrent._pld_text.trim();
if (mostCurrent._pld_text.length()>15) { 
mostCurrent._pld_text = "0";};
mostCurrent._label_info_4.setText(BA.ObjectToCharSequence(BA.NumberToString(_prz)+"% "+mostCurrent._pld_text));
// DoEvents lets the label redraw while the caller's loop keeps the main thread busy.
anywheresoftware.b4a.keywords.Common.DoEvents();
return "";
}
public static String  _info_clear() throws Exception{
// Switches from the web view to the info panel, with only the percentage label left visible.
mostCurrent._label_info_1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._label_info_2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._label_info_3.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._label_info_5.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._webview1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel_info.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._label_info_4.setText(BA.ObjectToCharSequence("0/100"+"%"));
anywheresoftware.b4a.keywords.Common.DoEvents();
return "";
}
public static String  _info_text(int _toe,String _toetxt) throws Exception{
// Indexes 1 to 3 set and show the matching label. Index 5 only shows label 5 and ignores the text.
// Any other index changes nothing.
if (_toe==1) { 
mostCurrent._label_info_1.setText(BA.ObjectToCharSequence(_toetxt));
mostCurrent._label_info_1.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else if(_toe==2) { 
mostCurrent._label_info_2.setText(BA.ObjectToCharSequence(_toetxt));
mostCurrent._label_info_2.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else if(_toe==3) { 
mostCurrent._label_info_3.setText(BA.ObjectToCharSequence(_toetxt));
mostCurrent._label_info_3.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else if(_toe==5) { 
mostCurrent._label_info_5.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
return "";
}
public static String  _label_info_5_click() throws Exception{
// Status 3 means the price run has finished, so the status resets and the screen closes. Otherwise
// the view returns to the web page.
if (mostCurrent._starter._pg_obmen2_status==3) { 
mostCurrent._starter._pg_obmen2_status = 0;
mostCurrent._activity.Finish();
 }else {
mostCurrent._webview1.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panel_info.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _process_globals() throws Exception{
// Style text for the generated button page, plus the wake and phone helpers that the lifecycle
// handlers use.
_htmlcss = "table {width: 100%;border: 1px solid #cef;text-align: left; } th { font-weight: bold;\ttext-align: center } th.t_0 { background-color: #acf;\tborder-bottom: 1px solid #cef; } th.t_1 { background-color: #ff9;\tborder-bottom: 1px solid #ffc; } th.t_2 { background-color: #9c9;\tborder-bottom: 1px solid #ccc; }td,th_0,th_1,th_2 {\tpadding: 4px 5px; }.odd_0 {background-color: #def; } .odd_0 td {border-bottom: 1px solid #cef; }.odd_1 {background-color: #ffc; } .odd_1 td {border-bottom: 1px solid #ffc; }.odd_2 {background-color: #ccc; } .odd_2 td {border-bottom: 1px solid #ccc; }a { text-decoration:none; color: #000;}";
_htmlcssknopka = "button.knopka {color: #fff;background: #FFA500;padding: 5px;border-radius: 5px;border: 2px solid #FF8247; font: normal 36px arial;}button.knopka:hover {background: #FF6347;}";
_pw = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_p = new anywheresoftware.b4a.phone.Phone();
return "";
}
public static String  _refreschweb() throws Exception{
// Status 0 loads one of two hub pages, chosen by setup value 12. Status 1 shows the local button
// page. Status 3 runs the price recalculation at once. Any other status does nothing.
if (mostCurrent._starter._pg_obmen2_status==0) { 
try {
if ((mostCurrent._md_html._read_setup(mostCurrent.activityBA,12)).equals("1")) { 
mostCurrent._webview1.LoadUrl("http://server.example/kpk2/kpk/obmen2.htm");
 }else {
mostCurrent._webview1.LoadUrl("http://server.example/kpk2/kpk/obmen3.htm");
 };
 } 
       catch (Exception e10) {
			// If loading throws, the screen hands over to md_obmen and closes.
			processBA.setLastException(e10);
anywheresoftware.b4a.keywords.Common.LogImpl("45046291","MD_OBMEN_2 ERR 4",0);
anywheresoftware.b4a.keywords.Common.LogImpl("45046292",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._md_obmen.getObject());
mostCurrent._activity.Finish();
 };
 }else if(mostCurrent._starter._pg_obmen2_status==1) { 
mostCurrent._webview1.LoadHtml(_vivod_knopok());
 }else if(mostCurrent._starter._pg_obmen2_status==3) { 
_ceni_start_kontra();
 };
return "";
}
public static String  _res_streamfinish(boolean _success,int _taskid) throws Exception{
// Only the "skikli" request has a parser; results for any other name are dropped.
if ((_p_name_zapros).equals("skikli")) { 
_skidki_klientov_input();};
return "";
}
public static String  _skidki_klientov_clears() throws Exception{
mostCurrent._starter._sql_skl.ExecNonQuery("DELETE FROM SkiKli");
return "";
}
public static String  _skidki_klientov_edit(String _nestr) throws Exception{
String[] _nptt = null;
String _tvid = "";
String _tgrup = "";
String _skid_k = "";
String _skid_t = "";
String _skid_p = "";
String _skid_s = "";
String _skid_str = "";
String _zapros = "";
String _stroka = "";
String _toeto = "";
// Example: the line "2;0;ABC;DEF;0;-5,5;3" gives Vid_Ceni "2", Gruppa "0", client "abc", product
// "def", Post_Cena "0", Skidka "-5.5" and Stroka 3. Lines with fewer than 7 fields are skipped
// silently.
_nptt = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_nestr);
if (_nptt.length>=7) { 
_tvid = _nptt[0].trim();
_tgrup = _nptt[1].trim();
_skid_k = _nptt[2].trim().toLowerCase();
_skid_t = _nptt[3].trim().toLowerCase();
// Commas become dots so that the later Double.parseDouble calls can read these numbers.
_skid_p = _nptt[4].trim().replace(",",".");
_skid_s = _nptt[5].trim().replace(",",".");
_skid_str = _nptt[6].trim();
if (!_skid_str.matches("-?\\d+(\\.\\d+)?")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("45701665","MD_OBMEN_2 ERR 1",0);
return "";
 };
_zapros = "SELECT Vid_Ceni FROM SkiKli WHERE Kontra_UID = ? AND Tovar_UID= ? AND Stroka ="+_skid_str;
try {
_stroka = mostCurrent._starter._sql_skl.ExecQuerySingleResult2(_zapros,new String[]{_skid_k,_skid_t});
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
anywheresoftware.b4a.keywords.Common.LogImpl("45701665","MD_OBMEN_2 ERR 1",0);
anywheresoftware.b4a.keywords.Common.LogImpl("45701666",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
return "";
 };
// no row for this client, product and line yet: insert it, otherwise update it
if (_stroka== null) { 
// The insert names no columns, so SkiKli's column order must be Vid_Ceni, Gruppa, Kontra_UID,
// Tovar_UID, Post_Cena, Skidka, Stroka to match the bound values.
_toeto = "INSERT INTO SkiKli VALUES (?";
_toeto = _toeto+",?";
_toeto = _toeto+",?";
_toeto = _toeto+",?";
_toeto = _toeto+",?";
_toeto = _toeto+",?";
_toeto = _toeto+","+_skid_str;
_toeto = _toeto+")";
try {
mostCurrent._starter._sql_skl.ExecNonQuery2(_toeto,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_tvid,_tgrup,_skid_k,_skid_t,_skid_p,_skid_s}));
 } 
       catch (Exception e27) {
			processBA.setLastException(e27);
anywheresoftware.b4a.keywords.Common.LogImpl("45701684","MD_OBMEN_2 ERR 2",0);
anywheresoftware.b4a.keywords.Common.LogImpl("45701685",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
 }else {
// The bound values come in the order of the placeholders: the four new values, then the two ids
// for the WHERE clause.
_toeto = "UPDATE SkiKli SET Vid_Ceni = ?";
_toeto = _toeto+", Gruppa = ?";
_toeto = _toeto+", Post_Cena = ?";
_toeto = _toeto+", Skidka = ?";
_toeto = _toeto+" WHERE Kontra_UID = ? AND Tovar_UID = ? AND Stroka ="+_skid_str;
try {
mostCurrent._starter._sql_skl.ExecNonQuery2(_toeto,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_tvid,_tgrup,_skid_p,_skid_s,_skid_k,_skid_t}));
 } 
       catch (Exception e44) {
			processBA.setLastException(e44);
anywheresoftware.b4a.keywords.Common.LogImpl("45701704","MD_OBMEN_2 ERR 3",0);
anywheresoftware.b4a.keywords.Common.LogImpl("45701705",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
 };
 };
return "";
}
public static String  _skidki_klientov_input() throws Exception{
String[] _textslt = null;
String _ntexts = "";
// Splits the string form of _out on carriage returns. Any line feed left at the start of a line is
// removed by the trims in _skidki_klientov_edit.
_textslt = anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13)),BA.ObjectToString(mostCurrent._out));
_pld_nomload = 0;
_pld_kolload = _textslt.length;
mostCurrent._pld_text = "0";
_info_text(2,"Скидки клиентов - Очистка...");
// The table is wiped before loading, so afterwards it holds only the lines from this download.
_skidki_klientov_clears();
_info_text(3,"Скидки клиентов - Загрузка в базу...");
{
final String[] group47 = _textslt;
final int groupLen47 = group47.length
;int index47 = 0;
;
for (; index47 < groupLen47;index47++){
_ntexts = group47[index47];
// The counter includes the skipped first line, so the bar reaches 100% on the last line.
_pld_nomload = _pld_nomload+1;
// the first line is skipped
if (_pld_nomload>1) { 
_skidki_klientov_edit(_ntexts);
 };
_info_bar();
 }
};
_info_text(5,"");
return "";
}
public static String  _skidki_klientov_start() throws Exception{
// Shows the info panel and sends the "skikli" request; processing continues in the HTTP callbacks.
_info_clear();
_info_text(1,"Скидки клиентов - Запрос данных...");
mostCurrent._p_name_zapros = "skikli";
_zapros_files();
return "";
}
public static String  _vivod_knopok() throws Exception{
// Builds the one-button page for status 1. The button sits inside a link whose host
// _webview1_overrideurl splits to find "skikli".
StringBuilderWrapper _o_text = null;
_o_text = new StringBuilderWrapper();
_o_text.Initialize();
_o_text.Append("<html><body>").Append("\n");
_o_text.Append("<style type='text/css'>").Append(_htmlcss);
_o_text.Append(_htmlcssknopka);
_o_text.Append("</style>").Append("\n");
_o_text.Append("<table>").Append("\n");
_o_text.Append("<tr>").Append("\n");
_o_text.Append("<td align='center'>"+"<a href='http://0.skikli.stud'>"+"<font size=22>"+"<button class='knopka'>Скидки клиентов</button></font></a><td>");
_o_text.Append("</tr>");
_o_text.Append("</table></body></html>");
return _o_text.ToString();
}
public static String  _webview1_receivederror(String _url) throws Exception{
// the hub page did not load: the exchange opens, as when loading it throws
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._md_obmen.getObject());
mostCurrent._activity.Finish();
return "";
}
public static boolean  _webview1_overrideurl(String _url) throws Exception{
// Always returns true, so the web view never follows a link by itself.
String[] _nava = null;
// the second dot-separated part of the address after the scheme names the action
_nava = anywheresoftware.b4a.keywords.Common.Regex.Split("[.]",_url.substring(7));
// "obmen" opens md_obmen and closes this screen. "obmen2" sets status 1 and shows the button page.
// "otovar" and "gtovar" do nothing. "skikli" starts the download. Any other value opens the
// address in the browser.
if (_nava[1].equals("obmen")) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._md_obmen.getObject());
mostCurrent._activity.Finish();
 }else if(_nava[1].equals("obmen2")) { 
mostCurrent._starter._pg_obmen2_status = 1;
mostCurrent._webview1.LoadHtml(_vivod_knopok());
 }else if(!_nava[1].equals("otovar") && !_nava[1].equals("gtovar")) { 
if (_nava[1].equals("skikli")) { 
_skidki_klientov_start();
 }else {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,Phone.PhoneIntents.OpenBrowser(_url));
 };
 };
return true;
}
public static boolean  _webviews_overrideurl(String _url) throws Exception{
// Returning true blocks every navigation this handler receives.
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _zapros_files() throws Exception{
// Sends the licence, two ids from main, the program version and the request name as query
// parameters of a POST with an empty body. Events come back under the prefix "hc" with task id
// 1000, and the response arrives in _hc_responsesuccess. If the request cannot be started, a
// message box asks the user to check the server or the internet connection.
String _mparm = "";
anywheresoftware.b4h.okhttp.OkHttpClientWrapper _hc = null;
anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest _req = null;
_mparm = "?lic="+mostCurrent._starter._pg_licensia+"&idtp="+mostCurrent._main._n_idtp+"&idac="+mostCurrent._main._n_idact;
_mparm = _mparm+"&vkpk="+mostCurrent._starter._pg_verprog;
_mparm = _mparm+"&data="+mostCurrent._p_name_zapros;
_hc = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper();
_req = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest();
_mparm = "http://server.example/kpk2/kpk_kpk2.php"+_mparm;
_hc.Initialize("hc");
_req.InitializePost2(_mparm,"".getBytes("UTF8"));
_req.SetHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
try {
_hc.Execute(processBA,_req,1000);
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Проверьте сервер, или подключение к интернету"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
 };
return "";
}
}
