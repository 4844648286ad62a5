/*
 * Android service that holds one process-wide BA: the first onCreate builds it, runs
 * main.initializeProcessGlobals through reflection, loads the class's subs and raises
 * service_create. onStartCommand either hands handleStart to the starter helper at once or queues
 * a runnable that runs once layouts are ready, and onCreate ends by running the queued ones.
 * handleStart raises service_start, with or without an IntentWrapper depending on the handler's
 * parameter count. The public static fields hold process-wide values; _process_globals assigns
 * their starting values and _service_create sets the database file names and locations.
 */
package M.IS;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

import java.lang.reflect.Method;

public class starter extends Service{
	/**
	 * Receiver that forwards any broadcast to this service by starting it through the starter
	 * helper.
	 */
	public static class starter_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            Intent in = new Intent(context, starter.class);
            // A null broadcast intent still starts the service, just without the
            // b4a_internal_intent extra.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
        }

    }
    /**
     * Reassigned on every onCreate, so it refers to the latest service instance.
     */
    static starter mostCurrent;
	/**
	 * Created only when null, so its one-time setup runs once per process even if the service is
	 * destroyed and created again.
	 */
	public static BA processBA;
    public static boolean _p_otladka = false;
    public static SQL _sql1 = null;
    public static SQL _sqlp = null;
    public static SQL _sqlv = null;
    public static SQL _sqla = null;
    public static SQL _sql_skl = null;
    public static String _sqldatabasepath = "";
    public static String _sqldatebasename = "";
    public static String _sqldatebasepname = "";
    public static String _sqldatebasevname = "";
    public static String _sqldatebaseaname = "";
    public static String _sql_mis_path = "";
    public static String _sql_skidki_kli = "";
    public static String _htmlcss = "";
    public static String _tips_podbora = "";
    public static boolean _pp_newdok = false;
    public static String _pp_uiddok = "";
    public static String _pp_open_dok = "";
    public static String _pp_tipzakaz = "";
    public static String _pp_uid_kontra = "";
    public static String _pp_uid_kontra_rod = "";
    public static String _pg_licensia = "";
    public static String _pd_podbor = "";
    public static String _pd_uid = "";
    public static String _pd_kontra = "";
    public static String _pd_kontra_uid = "";
    public static String _pd_akcii = "";
    public static String _pd_akcii_uid = "";
    public static String _pd_set_akcii = "";
    public static String _pg_verprog = "";
    public static String _pg_cvettablic = "";
    public static String _pk_kontra_uid = "";
    public static String _pk_kontra_name = "";
    public static String _pv_kontra_uid = "";
    public static String _pv_kontra_name = "";
    public static String _pv_dokum_uid = "";
    public static String _n_null = "";
    public static String _n_skidka = "";
    public static String _ps_sice_font = "";
    public static String _ps_vis_artikul = "";
    public static String _ps_vis_komenta = "";
    public static String _ps_vozvrat = "";
    public static int _ps_speedscroll = 0;
    public static String _pt_tovaredituid = "";
    public static String _pvt_uid = "";
    public static String _pvt_uid_t = "";
    public static String _pz_vibdata = "";
    public static boolean _pg_otladka = false;
    public static String _pg_vakcii = "";
    public static String _pg_vskidka = "";
    public static String _pg_ak_uid_kn = "";
    public static String _pg_pvskidka = "";
    public static int _pg_obmen2_status = 0;
    public static String _pg_ost_001 = "";
    public static String _pg_bort = "";
    public static String _gp_error = "";
    public static String _gp_skidki_klientov = "";
    public static String _gp_skidki_klientov_name = "";
    /**
     * Built anew in each onCreate and passed to the helper that turns a start intent into an
     * IntentWrapper.
     */
    private ServiceHelper _service;
    public Common __c = null;
    public main _main = null;
    public md_obmen _md_obmen = null;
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
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Static fields outlive onDestroy, so a re-created service skips this block and reuses the
        // existing BA.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "M.IS", "M.IS.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // The class name is the package name plus ".main"; a missing class or method, or
                // an exception during the call, is rethrown as a RuntimeException and stops
                // service creation.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Loads this class's subs so that handleStart can look up service_start by name later.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Points the shared BA at this instance each time, including when the BA already existed.
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "M.IS.starter", processBA, _service, Common.Density);
        }
        // The BA is marked as not paused before service_create is raised.
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        // Runs the start runnables that onStartCommand queued while layouts were not ready.
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(Intent intent, int startId) {
		// Delegates to onStartCommand with zero for both flags and startId.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // When the helper returns false, the start is queued instead: the runnable raises
        // service_create, then handleStart, then removes itself from the wait list.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY tells Android not to re-create the service after killing it unless
		// start intents are pending.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
		
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// If no service_start sub is registered, the start is only logged and nothing is raised.
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A handler that declares parameters gets the start intent wrapped in an
    		// IntentWrapper; one without parameters is raised with no arguments.
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        // Only logs; processBA and the static fields are left as they are, which is why a later
        // onCreate skips the one-time setup.
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }
public static boolean _application_error(B4AException _error,String _stacktrace) throws Exception{
 // Returns true for every error, whatever its type or stack trace.
 return true;
 }
/**
 * Assigns every static field its starting value; most strings start empty, but several get "0",
 * _pg_verprog gets "30", _ps_sice_font gets "3", and _pt_tovaredituid and _pz_vibdata get "---".
 */
public static String  _process_globals() throws Exception{
_p_otladka = false;
// Each database handle is a new SQL object; nothing here opens a database with it.
_sql1 = new SQL();
_sqlp = new SQL();
_sqlv = new SQL();
_sqla = new SQL();
_sql_skl = new SQL();
_sqldatabasepath = "";
_sqldatebasename = "";
_sqldatebasepname = "";
_sqldatebasevname = "";
_sqldatebaseaname = "";
_sql_mis_path = "";
_sql_skidki_kli = "";
_htmlcss = "";
_tips_podbora = "";
_pp_newdok = false;
_pp_uiddok = "";
_pp_open_dok = "";
_pp_tipzakaz = "";
_pp_uid_kontra = "";
_pp_uid_kontra_rod = "";
_pg_licensia = "";
_pd_podbor = "";
_pd_uid = "";
_pd_kontra = "";
_pd_kontra_uid = "";
_pd_akcii = "";
_pd_akcii_uid = "";
_pd_set_akcii = "0";
_pg_verprog = "30";
_pg_cvettablic = "0";
_pk_kontra_uid = "";
_pk_kontra_name = "";
_pv_kontra_uid = "";
_pv_kontra_name = "";
_pv_dokum_uid = "";
_n_null = "";
_n_skidka = "";
_ps_sice_font = "3";
_ps_vis_artikul = "0";
_ps_vis_komenta = "0";
_ps_vozvrat = "0";
_ps_speedscroll = 0;
_pt_tovaredituid = "---";
_pvt_uid = "";
_pvt_uid_t = "";
_pz_vibdata = "---";
_pg_otladka = false;
_pg_vakcii = "0";
_pg_vskidka = "0";
_pg_ak_uid_kn = "";
_pg_pvskidka = "0";
_pg_obmen2_status = 0;
_pg_ost_001 = "0";
_pg_bort = "0";
_gp_error = "";
_gp_skidki_klientov = "";
_gp_skidki_klientov_name = "";
return "";
}
/**
 * Runs after _process_globals, so values set here override those defaults. For example, _pg_otladka
 * ends up true.
 */
public static String  _service_create() throws Exception{
_pg_otladka = true;
_tips_podbora = "podbor";
// Database file names and locations on external storage
_sqldatabasepath = File.getDirRootExternal();
_sqldatebasename = "Torgp_1.db";
_sqldatebasepname = "Torgpp_1.db";
_sqldatebasevname = "Torgpv_1.db";
_sqldatebaseaname = "Torgpa_1.db";
// The folder is the external root plus "/mj_mis", so a root of /x gives /x/mj_mis, where the
// mis_skkl.dbb file name belongs.
_sql_mis_path = File.getDirRootExternal()+"/mj_mis";
_sql_skidki_kli = "mis_skkl.dbb";
_pp_newdok = false;
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _service_taskremoved() throws Exception{
return "";
}
}
