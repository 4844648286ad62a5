/*
 * Loads HTML that md_akcii builds for the open document into a WebView, and turns a tapped link
 * into a new ZakazT row for that document. A tap clears the document through md_akcii, inserts one
 * row, sets a starter flag and closes. The Android callbacks feed a process-wide BA that raises
 * named events into the static subs. onCreate posts WaitForLayout, which waits for the view to get
 * a size before afterFirstLayout builds the globals and raises activity_create. The static subs
 * work through mostCurrent, so they are valid only while an instance is current.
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

public class mdf_akcii extends Activity implements B4AActivity{
	/**
	 * Points at the live instance: set in onCreate and onResume, cleared in onPause, and
	 * dereferenced by every static sub.
	 */
	public static mdf_akcii mostCurrent;
	/**
	 * Reset in each onCreate and raised by WaitForLayout just before setup runs, so setup happens
	 * at most once per create.
	 */
	static boolean afterFirstLayout;
	/**
	 * Cleared after the first activity_create in the process has been raised with it.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Built by the first onCreate and shared by all later instances; every callback uses it
	 * without a null check.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak, so a remembered instance that is paused can still be garbage-collected.
     */
    public static WeakReference<Activity> previousOne;
private Boolean onKeySubExist = null;
private Boolean onKeyUpSubExist = null;
public Common __c = null;
/**
 * Created empty in _globals and used only after the fm_akcii layout has been loaded.
 */
public WebViewWrapper _webakcii = null;
public main _main = null;
public starter _starter = null;
public md_akcii _md_akcii = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the layout poller and the static subs reach this instance.
        mostCurrent = this;
        // The first creation in the process builds processBA. A later one finishes any earlier
        // instance that is still alive.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "M.IS", "M.IS.mdf_akcii");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (mdf_akcii).");
                p.finish();
            }
        }
        // The activity counts as paused until afterFirstLayout raises the resume event.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Cleared until afterFirstLayout stores this instance's BA, so the shared slot never holds
        // an older activity's BA during the wait.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // Reset so the poller below performs the setup for this instance.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // startFromActivity also receives wl; the 5 ms post is made here only when it returns
        // true.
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
        activityBA = new BA(this, layout, processBA, "M.IS", "M.IS.mdf_akcii");
        // Stored weakly, so the process-level BA does not keep this activity from being collected.
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids for this activity's views count again from 0.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.mdf_akcii", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // main's process globals come first, then this screen's globals, so _webakcii exists
        // before activity_create uses it.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (mdf_akcii) Create, isFirst = " + isFirst + " **");
        // isFirst is the _firsttime argument of _activity_create.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (mdf_akcii) Resume **");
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
 * _firsttime is not read, so the HTML is rebuilt on every create from the open document and
 * _pg_ak_uid_kn.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("fm_akcii",mostCurrent.activityBA);
mostCurrent._webakcii.LoadHtml(mostCurrent._md_akcii._akcii_podbor_tovara(mostCurrent.activityBA,mostCurrent._starter._pp_open_dok,mostCurrent._starter._pg_ak_uid_kn));
return "";
}
public static String  _globals() throws Exception{
mostCurrent._webakcii = new WebViewWrapper();
return "";
}
/**
 * Closes without touching the order or the starter flag.
 */
public static String  _button_otmena_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Links are http://0.<goods uid>.<qty>.<price>.stup, with "_" for "." in the numbers. The bonus
 * good picked replaces the order's lines, as _akcii_podstava writes them.
 */
public static boolean  _webakcii_overrideurl(String _url) throws Exception{
String[] _parts = null;
String _uid = "";
double _kol = 0;
double _cena = 0;
String _name = "";
_parts = Regex.Split("[.]",_url.substring(7));
_uid = _parts[1];
_kol = Double.parseDouble(_parts[2].replace("_","."));
_cena = Double.parseDouble(_parts[3].replace("_","."));
// The lookup result is split on "|" and only its first field is kept as the row's name; a result
// without "|" is used whole.
_name = Regex.Split("\\|",mostCurrent._md_akcii._tovar_poisk(mostCurrent.activityBA,_uid))[0];
// The open document is cleared before the insert, so the new row is written after that clearing.
mostCurrent._md_akcii._akcii_clear_dokument(mostCurrent.activityBA,mostCurrent._starter._pp_open_dok);
// The five values fill ZakazT's columns by position: document, name, uid, quantity and line sum.
// With 2.5 and 10.0 the sum is Round2(25.0, 2) = 25.0; with 3 and 0.333 it is 0.999, rounded to
// 1.0.
mostCurrent._starter._sql1.ExecNonQuery2("INSERT INTO ZakazT VALUES (?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{mostCurrent._starter._pp_open_dok,_name,_uid,_kol,Common.Round2(_kol*_cena,2)}));
// _pd_set_akcii is set to "1" only on this path, before the screen closes.
mostCurrent._starter._pd_set_akcii = "1";
mostCurrent._activity.Finish();
// Returning True keeps the WebView from loading the tapped link itself.
return Common.True;
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Runs on every afterFirstLayout. It reaches main's initializeProcessGlobals by reflection and
 * rethrows any failure as a RuntimeException.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
private static void initializeGlobals() {
            processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }

@Override
public void onRequestPermissionsResult(int requestCode, 
        String[] permissions, int[] grantResults) {
    // Raises one event per permission, pairing it with grantResults at the same index, so both
    // arrays must be the same length.
    for (int i = 0;i < permissions.length;i++) {
        Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
        
}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Forgetting the instance means a later onCreate finishes nothing.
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
	if (processBA.subExists("activity_windowfocuschanged"))
		processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
	
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// Items are only added, and onCreateOptionsMenu builds menu entries from them.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled through reflection only when the home-click sub exists;
            // errors are printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // A true result from the hook skips the default menu building.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;		
		// Returning false with no items means no options menu is shown.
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
			// The event name is lower-cased with BA.cul before "_click" is appended in the
			// listener.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // Only the home item raises an event here; other items get the default handling.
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
    processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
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
    public static Class<?> getObject() {
		return mdf_akcii.class;
	}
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
				// Keys other than back, and back before API 18, are raised at once. Only a false
				// result on a key other than back reaches super.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A null or true result consumes the key-up.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// getIntent returns this new intent from here on.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A null wrapper means create never finished, so no pause event is raised.
        if (_activity == null)
            return;
		// An instance that is no longer current raises nothing on pause.
		if (this != mostCurrent)
			return;
	    Msgbox.dismiss(true);
        BA.LogInfo("** Activity (mdf_akcii) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Cleared so that no static sub or poller treats this instance as current until onResume.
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
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Posted so the resume event runs after the current lifecycle call has returned.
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
			mdf_akcii current = mdf_akcii.mostCurrent;
			// This skips the resume if another instance became current after the message was
			// posted.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (mdf_akcii) Resume **");
		    if (current != mdf_akcii.mostCurrent)
                return;		    
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
    // Polls until the layout has a size, then finishes the activity setup.
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // A poller from an earlier create stops here once setup has already run.
            if (afterFirstLayout)
                return;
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
            // Raised before the call, so a second pending poller returns at once.
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
