/*
 * Lets the user pick a client from the Kontra tree, one level at a time. The current level is
 * starter._pp_uid_kontra and its parent is _pp_uid_kontra_rod, both held in starter and so kept
 * after the screen closes; _n_null marks the root. Group links go down a level, the two buttons go
 * up one level or to the root, and each move calls _refresh. A client link writes the pick where
 * starter._pd_podbor says and closes the screen. The lifecycle code waits for the layout, builds
 * the BA contexts and raises the globals, create and resume events, as the start screen does.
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
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class md_kontra extends Activity implements B4AActivity{
	/**
	 * Set on create and resume and cleared on pause; every static handler below reaches the views
	 * and the starter fields through it.
	 */
	public static md_kontra mostCurrent;
	/**
	 * Reset by each onCreate and set by WaitForLayout just before setup, so a duplicate poll stops
	 * at once.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create as firsttime, which _activity_create does not read; it refreshes
	 * the same way on every create.
	 */
	static boolean isFirst = true;
    /**
     * Not read here: initializeProcessGlobals delegates to main's guard.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate in the process and reused by later instances of this screen.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak, so a paused instance kept here can still be collected.
     */
    public static WeakReference<Activity> previousOne;
/**
 * Null until the first key press checks whether an activity_keypress handler exists.
 */
private Boolean onKeySubExist = null;
private Boolean onKeyUpSubExist = null;
public Common __c = null;
/**
 * Filled by LoadHtml in _refresh and answers link clicks through _webkontra_overrideurl.
 */
public WebViewWrapper _webkontra = null;
/**
 * Goes up one level; shown only below the root.
 */
public ButtonWrapper _buttonu_naverx = null;
/**
 * Jumps back to the root; shown only below the root.
 */
public ButtonWrapper _buttonu_kor = null;
public main _main = null;
public starter _starter = null;
public md_html _md_html = null;
public md_akcii _md_akcii = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // The first creation in the process builds processBA. A later one finishes any earlier
        // instance that is still alive.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "M.IS", "M.IS.md_kontra");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (md_kontra).");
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
        activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.md_kontra");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids for this activity's views count again from 0.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.md_kontra", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come before the globals event, because _globals and activity_create
        // depend on the statics that the process globals set.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (md_kontra) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after the event, so later creates pass false.
        isFirst = false;
        if (this != mostCurrent)
            return;
        // The first resume is raised here, because onResume posts no ResumeMessage while
        // activityBA is still null.
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (md_kontra) Resume **");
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
 * Refreshes on every create, so the list opens at the level starter still holds, which is where
 * the last pick or move left it.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("fm_kontra",mostCurrent.activityBA);
_refresh();
return "";
}
/**
 * Fresh wrappers for each instance, created before fm_kontra loads in activity_create.
 */
public static String  _globals() throws Exception{
mostCurrent._webkontra = new WebViewWrapper();
mostCurrent._buttonu_naverx = new ButtonWrapper();
mostCurrent._buttonu_kor = new ButtonWrapper();
return "";
}
/**
 * Lists the groups and clients of the current level, starter._pp_uid_kontra. The way up shows
 * below the root only.
 */
public static String  _refresh() throws Exception{
String _sql = "";
// Lists the rows whose Uid_Rod is the current level and whose Vid is 1, sorted by lName. The uid
// is quoted by doubling single quotes, and the four columns feed _executehtml_kontragent.
_sql = "SELECT Uid,Name,Adres,EtoGrupa FROM Kontra WHERE Uid_Rod = '"+mostCurrent._starter._pp_uid_kontra.replace("'","''")+"' AND Vid = 1 ORDER BY lName";
mostCurrent._webkontra.LoadHtml(mostCurrent._md_html._executehtml_kontragent(mostCurrent.activityBA,_sql));
// At the root _pp_uid_kontra equals _n_null, so both buttons hide; at any deeper level both show.
mostCurrent._buttonu_naverx.setVisible(!mostCurrent._starter._pp_uid_kontra.equals(mostCurrent._starter._n_null));
mostCurrent._buttonu_kor.setVisible(!mostCurrent._starter._pp_uid_kontra.equals(mostCurrent._starter._n_null));
return "";
}
public static String  _buttonu_naverx_click() throws Exception{
String _rod = "";
// The stored parent becomes the level, and its own parent is then read from Kontra. Example: at C
// with parent B, where B's Uid_Rod is A, the result is level B with parent A.
mostCurrent._starter._pp_uid_kontra = mostCurrent._starter._pp_uid_kontra_rod;
_rod = mostCurrent._starter._sql1.ExecQuerySingleResult2("SELECT Uid_Rod FROM Kontra WHERE Uid = ?",new String[]{mostCurrent._starter._pp_uid_kontra});
// A null result, for example when the level has no row in Kontra, sets the parent to the root
// value.
mostCurrent._starter._pp_uid_kontra_rod = (_rod == null ? mostCurrent._starter._n_null : _rod);
_refresh();
return "";
}
public static String  _buttonu_kor_click() throws Exception{
// Level and parent both go to the root value, so the buttons hide on refresh.
mostCurrent._starter._pp_uid_kontra = mostCurrent._starter._n_null;
mostCurrent._starter._pp_uid_kontra_rod = mostCurrent._starter._n_null;
_refresh();
return "";
}
/**
 * Links are http://0.<uid>.stud. A group opens its level; a client is the pick, written where
 * starter._pd_podbor says, and the screen closes.
 */
public static boolean  _webkontra_overrideurl(String _url) throws Exception{
String[] _parts = null;
String _uid = "";
String _name = "";
_parts = Regex.Split("[.]",_url.substring(7));
_uid = _parts[1];
// "1".equals also takes a null result, so a uid with no Kontra row is handled as a client. For a
// group, the current level becomes the parent and the group becomes the level, one step down.
if ("1".equals(mostCurrent._starter._sql1.ExecQuerySingleResult2("SELECT EtoGrupa FROM Kontra WHERE Uid = ?",new String[]{_uid}))) { 
mostCurrent._starter._pp_uid_kontra_rod = mostCurrent._starter._pp_uid_kontra;
mostCurrent._starter._pp_uid_kontra = _uid;
_refresh();
return Common.True;
 };
// The name is read again here and written next to the uid, so the order rows carry both.
_name = mostCurrent._starter._sql1.ExecQuerySingleResult2("SELECT Name FROM Kontra WHERE Uid = ?",new String[]{_uid});
// An unknown mode gives -1: nothing is written, but the screen still closes.
switch (BA.switchObjectToInt(mostCurrent._starter._pd_podbor,"kontra","akci","vozvrat","klient")) {
case 0: {
// kontra: fills the first client of the order named by starter._pd_uid.
mostCurrent._starter._sql1.ExecNonQuery2("UPDATE Zakaz SET NameKontra1 = ?, Uid_Kontra1 = ? WHERE Uid = ?",Common.ArrayToList(new Object[]{_name,_uid,mostCurrent._starter._pd_uid}));
 break; }
case 1: {
// akci: fills the second client, sets _pd_set_akcii to "0", and then passes the order and the
// client uid to _akcii_podstava.
mostCurrent._starter._sql1.ExecNonQuery2("UPDATE Zakaz SET NameKontra2 = ?, Uid_Kontra2 = ? WHERE Uid = ?",Common.ArrayToList(new Object[]{_name,_uid,mostCurrent._starter._pd_uid}));
mostCurrent._starter._pd_set_akcii = "0";
mostCurrent._md_akcii._akcii_podstava(mostCurrent.activityBA,mostCurrent._starter._pd_uid,_uid);
 break; }
case 2: {
// The return document exists before md_vozvrat starts, and this picker finishes right after.
_new_vozvrat(_uid,_name);
Common.StartActivity(processBA,md_vozvrat.getObject());
 break; }
case 3: {
// the start shows this client's card
mostCurrent._starter._pk_kontra_uid = _uid;
 break; }
}
;
// Reached by every client pick, whatever the mode.
mostCurrent._activity.Finish();
return Common.True;
}
/**
 * Makes a return document for the client, dated as md_tovar dates its orders, and opens it
 * through starter._pv_dokum_uid.
 */
public static String  _new_vozvrat(String _uid,String _name) throws Exception{
String _dokum = "";
String _data = "";
String _minute = "";
String _datas = "";
// The client is recorded in starter as well as in the new row.
mostCurrent._starter._pv_kontra_uid = _uid;
mostCurrent._starter._pv_kontra_name = _name;
// A fresh guid becomes the uid of the document.
_dokum = mostCurrent._md_html._guid(mostCurrent.activityBA);
Common.DateTime.setDateFormat("dd.MM.yyyy");
_data = Common.DateTime.Date(Common.DateTime.getNow());
_minute = BA.NumberToString(Common.DateTime.GetMinute(Common.DateTime.getNow()));
// The hour is not padded, but the minute is: 9 h 5 min gives "9:05", and 14 h 30 min gives
// "14:30".
_data = _data+" "+BA.NumberToString(Common.DateTime.GetHour(Common.DateTime.getNow()))+":"+(_minute.length()==1 ? "0"+_minute : _minute);
// A yyyyMMdd form sorts correctly as text. The format is left set to yyyyMMdd after this method.
Common.DateTime.setDateFormat("yyyyMMdd");
_datas = Common.DateTime.Date(Common.DateTime.getNow());
// The values are positional, so they follow the table's column order: uid, name, client uid, an
// empty text, the display date, the sortable date, two zeros and a final empty text.
mostCurrent._starter._sqlv.ExecNonQuery2("INSERT INTO D_Vozvrat VALUES (?, ?, ?, '', ?, ?, 0, 0, '')",Common.ArrayToList(new Object[]{_dokum,_name,_uid,_data,_datas}));
// md_vozvrat then opens this document, the same global the start screen's vozvrati page sets.
mostCurrent._starter._pv_dokum_uid = _dokum;
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
public static void initializeProcessGlobals() {
             try {
                // Calls main's initializeProcessGlobals by reflection, so the once-per-process
                // guard holds even when this screen is created before main.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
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
		// Items collect here until onCreateOptionsMenu turns them into menu entries.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled by reflection only when its click handler exists; a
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
		return md_kontra.class;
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
		// Keys no handler consumed get the default handling, so back closes the picker with
		// nothing written.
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
        BA.LogInfo("** Activity (md_kontra) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Stays null until the next onResume or onCreate, and the static handlers depend on it
        // meanwhile.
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
			md_kontra current = md_kontra.mostCurrent;
			// This skips the resume if another instance became current after the message was
			// posted.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (md_kontra) Resume **");
		    // A second check, made after the pause flag and the log, before the event is raised.
		    if (current != md_kontra.mostCurrent)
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
            // Set before setup, so any copy still queued returns at once.
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
