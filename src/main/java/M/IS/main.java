/*
 * Runs the start screen. It waits until its layout has a size, builds the BA contexts, and then
 * raises the globals, activity_create and activity_resume events into the static handlers below.
 * The first create in a process loads the databases and copies Setup values into starter's
 * globals, and every resume rebuilds the WebStart page for _p_page. Links clicked in that page
 * come back through _webstart_overrideurl, which acts by the page shown and usually rebuilds it;
 * the buttons switch _p_page or start other screens. State kept in statics here and in starter
 * outlives recreation of the activity.
 */
package M.IS;

import android.app.Activity;
import android.content.Intent;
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
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * Set on create and resume and cleared on pause; the static handlers reach this screen's views
	 * only through it.
	 */
	public static main mostCurrent;
	/**
	 * Reset by each onCreate and set by WaitForLayout just before setup runs, so a second posted
	 * poll stops at once.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has run; it is passed on as the
	 * firsttime flag, which is why the databases load only once.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals; other screens reach it by reflection, so it covers
     * whichever screen is created first.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate in the process and reused by every later instance of this
	 * activity.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak, so a paused instance that is kept here can still be collected.
     */
    public static WeakReference<Activity> previousOne;
/**
 * Filled lazily by the first key press: null means the check for an activity_keypress handler has
 * not run yet.
 */
private Boolean onKeySubExist = null;
private Boolean onKeyUpSubExist = null;
public Common __c = null;
/**
 * Read from the Setup row IdTp on the first create.
 */
public static String _n_idtp = "";
public static String _n_idact = "";
/**
 * Selects the page that _show_page builds; a value outside its six names leaves the page empty.
 */
public static String _p_page = "zakazi";
/**
 * Key for the dolgi page; "---" is the value that the kall link and the dolgi button set to show
 * every key.
 */
public static String _p_dolgi_key = "---";
/**
 * Toggled between "" and "V" by the kont link on the dolgi page.
 */
public static String _p_dolgi_tpv = "";
public WebViewWrapper _webstart = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // The first creation in the process builds processBA. A later one finishes any earlier
        // instance that is still alive.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "M.IS", "M.IS.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        // The activity counts as paused until afterFirstLayout raises the resume event.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Cleared here and set again in afterFirstLayout once this instance has its own activity
        // BA.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true the poll starts here after 5 ms; otherwise wl is
        // only handed to that call.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    // Runs once the layout has its size: creates the activity BA and raises the create and resume events.
    private void afterFirstLayout() {
        // The activity may have been replaced while waiting for the layout. The same check after
        // activity_create covers a replacement made during that event.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids for this activity's views count again from 0.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come before the globals event and activity_create, because those
        // handlers read the statics that _process_globals sets.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after the event, so a recreated instance, for example after a rotation, skips
        // the database load.
        isFirst = false;
        if (this != mostCurrent)
            return;
        // The first resume is raised here, because onResume posts no ResumeMessage while
        // activityBA is still null.
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists only from API 11, so it is called by reflection after the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

/**
 * Loads fm_start on every create. Only the first run in the process opens the databases and reads
 * the settings.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("fm_start",mostCurrent.activityBA);
if (_firsttime) { 
// The databases open once per process; their settings fill the globals that only Setup keeps
// between runs, as md_obmen._edit_setup writes them.
mb_load_basa._bd_load_basa(processBA);
// On "er_1" the message shows and every setting stays unread; _activity_resume checks the same
// flag and builds no page.
if (starter._gp_error.equals("er_1")) { 
Common.Msgbox(BA.ObjectToCharSequence("Не удалось открыть базу данных"),BA.ObjectToCharSequence("Ошибка"),mostCurrent.activityBA);
return "";
 };
starter._pg_licensia = _setup_value("Licenziya");
_n_idtp = _setup_value("IdTp");
_n_idact = _setup_value("IdActiv");
starter._n_null = _setup_value("NNul");
// The four uid globals start at the NNul value. md_kontra treats that value as the root level: its
// up buttons hide when _pp_uid_kontra equals _n_null.
starter._pvt_uid = starter._n_null;
starter._pvt_uid_t = starter._n_null;
starter._pp_uid_kontra = starter._n_null;
starter._pp_uid_kontra_rod = starter._n_null;
starter._pg_vskidka = md_html._read_setup(processBA,3);
starter._pg_vakcii = md_html._read_setup(processBA,10);
starter._gp_skidki_klientov = md_html._read_setup(processBA,14);
// display settings; md_setup edits the first four
starter._ps_vozvrat = md_html._read_setup(processBA,2);
starter._pg_bort = md_html._read_setup(processBA,6);
starter._ps_vis_artikul = md_html._read_setup(processBA,7);
starter._ps_vis_komenta = md_html._read_setup(processBA,11);
// The value is parsed as a double and truncated, so "3.7" gives 3. Text that is not a number
// throws here, out of activity_create.
starter._ps_speedscroll = (int) (Double.parseDouble(md_html._read_setup(processBA,4)));
starter._ps_sice_font = md_html._read_setup(processBA,9);
 };
return "";
}
/**
 * Raised by initializeGlobals before activity_create on every creation, so each instance gets a
 * fresh WebStart wrapper for its layout.
 */
public static String  _globals() throws Exception{
mostCurrent._webstart = new WebViewWrapper();
return "";
}
/**
 * Runs after create and each time another screen closes, so the page is rebuilt with whatever that
 * screen changed, for example the client picked for the klient page.
 */
public static String  _activity_resume() throws Exception{
if (starter._gp_error.equals("er_1")) { 
return "";
 };
_show_page();
return "";
}
/**
 * Loads the page that _p_page names into WebStart: the orders, the returns, the client card with
 * its sales, the debts, the sales calendar, or the sent orders of starter._pz_vibdata ("---": all).
 */
public static String  _show_page() throws Exception{
String _html = "";
String _sql = "";
// Base query shared by zakazi and prod; prod adds its own WHERE clause.
_sql = "SELECT Uid,NameKontra1,Data,Summa,Status,DataS,Komment FROM Zakaz";
// switchObjectToInt gives the index of the matching name, or -1 when none matches; then no case
// runs and an empty page loads.
switch (BA.switchObjectToInt(_p_page,"zakazi","vozvrati","klient","dolgi","kalen","prod")) {
case 0: {
// Newest day first; rowid DESC puts later rows of the same day first.
_html = md_html._executehtml_zakaz(mostCurrent.activityBA,_sql+" ORDER BY DataS DESC, rowid DESC",1);
 break; }
case 1: {
_html = md_html._vozvrat_vivod_all(mostCurrent.activityBA);
 break; }
case 2: {
_html = md_html._klient_vivod(mostCurrent.activityBA)+md_html._klient_vivod_prodaga(mostCurrent.activityBA);
 break; }
case 3: {
_html = md_html._vivod_dolgi(mostCurrent.activityBA,_p_dolgi_key,_p_dolgi_tpv,"-");
 break; }
case 4: {
_html = md_html._kalendar_prodag(mostCurrent.activityBA);
 break; }
case 5: {
// Only orders with a Status above 1 show here, never the draft (0) or ready (1) ones.
_sql = _sql+" WHERE Status > 1";
if (!starter._pz_vibdata.equals("---")) { 
// the call takes no parameters: the day from the calendar's link is quoted
_sql = _sql+" AND DataS = '"+starter._pz_vibdata.replace("'","''")+"'";};
_html = md_html._executehtml_prod_zakaz(mostCurrent.activityBA,_sql+" ORDER BY DataS DESC, rowid DESC",2);
 break; }
}
;
// The whole page is replaced, so scroll position and page state start over.
mostCurrent._webstart.LoadHtml(_html);
return "";
}
/** Links are http://0.<action or uid>.stud; what they do depends on the page shown. */
public static boolean  _webstart_overrideurl(String _url) throws Exception{
String[] _parts = null;
String _act = "";
_parts = Regex.Split("[.]",_url.substring(7));
_act = _parts[1];
switch (BA.switchObjectToInt(_p_page,"zakazi","vozvrati","klient","dolgi","kalen","prod")) {
case 0: {
// zak_new opens md_tovar and returns without a rebuild; the resume that follows rebuilds the page.
if (_act.equals("zak_new")) { 
_button_zakaz_click();
return Common.True;
 }else if(_act.equals("zak_yes")) { 
// as md_dokum marks one ready: it needs a client and a line
starter._sql1.ExecNonQuery("UPDATE Zakaz SET Status = 1 WHERE Status = 0 AND length(Uid_Kontra1) > 0 AND Uid IN (SELECT Uid_Doka FROM ZakazT WHERE Kolichestvo > 0)");
 }else if(_act.equals("zak_no")) { 
// Every ready order goes back to draft; orders already above 1 are not touched.
starter._sql1.ExecNonQuery("UPDATE Zakaz SET Status = 0 WHERE Status = 1");
 }else {
// Any other link on this page is taken as an order uid.
_open_zakaz(_act);
return Common.True;
 };
 break; }
case 1: {
// Every link on this page is a return document uid, stored for md_vozvrat before it starts.
starter._pv_dokum_uid = _act;
Common.StartActivity(processBA,md_vozvrat.getObject());
return Common.True;
 }
case 2: {
if (_act.equals("skikli")) { 
// The current client's name is kept in starter and also in the Setup row NamSkiKli, so it outlasts
// the process; md_obmen_2 then opens with status 3.
starter._gp_skidki_klientov_name = starter._pk_kontra_name;
starter._sql1.ExecNonQuery2("UPDATE Setup SET Value = ? WHERE Name = 'NamSkiKli'",Common.ArrayToList(new Object[]{starter._gp_skidki_klientov_name}));
starter._pg_obmen2_status = 3;
Common.StartActivity(processBA,md_obmen_2.getObject());
 };
// Other links on the klient page do nothing and leave the page as it is.
return Common.True;
 }
case 3: {
if (_act.equals("kont")) { 
// kont toggles the "V" flag, kall clears the key to "---", and kon_ABC sets the key to "ABC"; each
// then falls through to the rebuild.
_p_dolgi_tpv = (_p_dolgi_tpv.equals("V") ? "" : "V");
 }else if(_act.equals("kall")) { 
_p_dolgi_key = "---";
 }else if(_act.startsWith("kon_")) { 
_p_dolgi_key = _act.substring(4);
 };
 break; }
case 4: {
// A day link stores the day and switches to prod, so the rebuild below shows that day's sent
// orders.
if (_act.startsWith("dat_")) { 
starter._pz_vibdata = _act.substring(4);
_p_page = "prod";
 };
 break; }
case 5: {
if (_act.equals("kall")) { 
// kall leaves starter._pz_vibdata as it was and goes back to the calendar.
_p_page = "kalen";
 }else {
_open_zakaz(_act);
return Common.True;
 };
 break; }
}
;
// Reached by the cases that break out of the switch; the return value is true on every path, so
// the WebView never loads a link itself.
_show_page();
return Common.True;
}
public static String  _open_zakaz(String _uid) throws Exception{
// The uid goes through a starter global rather than the intent, and is set before the screen
// starts.
starter._pp_open_dok = _uid;
Common.StartActivity(processBA,md_dokum.getObject());
return "";
}
public static String  _button_zakazi_click() throws Exception{
_p_page = "zakazi";
_show_page();
return "";
}
public static String  _button_vozvrati_click() throws Exception{
_p_page = "vozvrati";
_show_page();
return "";
}
public static String  _button_klient_click() throws Exception{
// md_kontra sets starter._pk_kontra_uid to the client picked; the resume shows its card
_p_page = "klient";
// With "klient", md_kontra's pick only writes starter._pk_kontra_uid and closes, and this screen's
// resume then shows that client's card.
starter._pd_podbor = "klient";
Common.StartActivity(processBA,md_kontra.getObject());
return "";
}
public static String  _button_dolgi_click() throws Exception{
// The filters return to all keys and no "V" each time the page is entered from its button.
_p_page = "dolgi";
_p_dolgi_key = "---";
_p_dolgi_tpv = "";
_show_page();
return "";
}
public static String  _button_kalen_click() throws Exception{
_p_page = "kalen";
_show_page();
return "";
}
public static String  _button_setup_click() throws Exception{
Common.StartActivity(processBA,md_setup.getObject());
return "";
}
public static String  _setup_value(String _name) throws Exception{
// The name is bound as a parameter and Value comes from the first matching Setup row.
return starter._sql1.ExecQuerySingleResult2("SELECT Value FROM Setup WHERE Name = ?",new String[]{_name});
}
public static String  _button_zakaz_click() throws Exception{
// Both globals are set before md_tovar starts.
starter._tips_podbora = "podbor";
starter._pp_newdok = Common.False;
Common.StartActivity(processBA,md_tovar.getObject());
return "";
}
public static String  _button_vozvrat_click() throws Exception{
// A new return starts with the client: md_kontra makes the return document for the one picked.
starter._pd_podbor = "vozvrat";
Common.StartActivity(processBA,md_kontra.getObject());
return "";
}
public static String  _button_obmen_click() throws Exception{
// the hub page from the server; its obmen link opens md_obmen
starter._pg_obmen2_status = 0;
Common.StartActivity(processBA,md_obmen_2.getObject());
return "";
}
/**
 * Runs once per process through initializeProcessGlobals, so the page and the filters survive
 * activity recreation and reset only with a new process.
 */
public static String  _process_globals() throws Exception{
_n_idtp = "";
_n_idact = "";
_p_page = "zakazi";
_p_dolgi_key = "---";
_p_dolgi_tpv = "";
return "";
}
// Every activity and the starter call this again on each create, so it runs the modules'
// globals only once a process: a second run would replace the opened databases.
public static void initializeProcessGlobals() {
            if (processGlobalsRun)
                return;
            processGlobalsRun = true;
            try {
                main._process_globals();
                starter._process_globals();
                mb_load_basa._process_globals();
                md_html._process_globals();
                md_akcii._process_globals();
                md_tovar._process_globals();
                md_dokum._process_globals();
                md_vozvrat._process_globals();
                md_obmen._process_globals();
                md_obmen_2._process_globals();
                md_kontra._process_globals();
                mdf_akcii._process_globals();
                md_setup._process_globals();
            } catch (Exception e) {
                // processGlobalsRun is already true at this point, so after a failure the globals
                // are not tried again.
                throw new RuntimeException(e);
            }
    }
private static void initializeGlobals() {
            // Reaches _globals above through processBA.
            processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }

@Override
public void onRequestPermissionsResult(int requestCode, 
        String[] permissions, int[] grantResults) {
    // One event for each permission, carrying its name and whether it was granted; grantResults is
    // read at the same index.
    for (int i = 0;i < permissions.length;i++) {
        Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
        
}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// With nothing remembered, the next onCreate has no instance to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
@Override
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}
@Override
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}
@Override
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	// The event is raised only when a handler for it exists.
	if (processBA.subExists("activity_windowfocuschanged"))
		processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
	
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// Items collect here before onCreateOptionsMenu turns them into menu entries.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled by reflection only when a handler for its click exists; a
            // failure is printed and the menu is still built.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // A hook that returns true takes over the whole menu.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;		
		// Without items the method returns false and no menu shows.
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
			// The event name is lowercased with BA.cul, and "_click" is added when the item is
			// clicked.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The home button raises its own event and counts as handled.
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
 protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
	processBA.onActivityResult(requestCode, resultCode, data);
    // Only the request and result codes go to the hook; the Intent goes to processBA alone.
    processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }
 private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
 	private final String eventName;
 	public B4AMenuItemsClickListener(String eventName) {
 		this.eventName = eventName;
 	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The item title is the event sender.
		processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
		return true;
	}
}
    public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Raises activity_keypress either directly or later from the handler, with kc holding the key
	 * for the posted case.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result consumes the key. A false result on the back key finishes the
			// activity.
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
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// The lookup runs once for each instance and is cached after that.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// the back key is handled after the current event returns
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		// Keys that no handler consumed get the default handling, so back still closes the screen.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// The same rule as key press: a null or true result consumes the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stored so that later calls to getIntent return the newest intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Setup has not finished, so there is no pause to report.
        if (_activity == null)
            return;
		// An instance that is no longer current does not raise pause for the one that replaced it.
		if (this != mostCurrent)
			return;
	    Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Stays null until the next onResume or onCreate, so the static handlers must not run in
        // between.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Set at once, although the resume event follows only through the posted message.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			main current = main.mostCurrent;
			// This skips the resume if another instance became current after the message was
			// posted.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    // A second check, made after the pause flag and the log, before the event is raised.
		    if (current != main.mostCurrent)
                return;		    
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
    // Polls until the layout has a size, then finishes the activity setup.
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Another posted copy has already finished setup.
            if (afterFirstLayout)
                return;
            // No current instance, so polling stops.
            if (mostCurrent == null)
                return;
            // The view has no size yet, so this polls again every 5 ms.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            // The measured size is fixed into the layout params before the layout is loaded.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            // Set before setup, so any copy that is still queued returns at once.
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
