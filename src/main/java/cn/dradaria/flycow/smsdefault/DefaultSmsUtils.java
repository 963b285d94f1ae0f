/*
 * Makes this app the system's default SMS handler and later hands that role back to the previous
 * default. setSelfToDefaultSms stores the current default package in a static field and enables
 * this app's SMS receivers, send service and compose activity. It then either asks the system
 * through the change-default intent or, on one manufacturer string, calls the hidden
 * SmsApplication API by reflection. setbackToDefaultSmsApp disables those components and restores
 * the stored package in the same two ways. A registered IConfigDefaultSmsAppUI runs the
 * user-facing flows through the singleton and reports to an IConfigDefaultSmsAppListner.
 */
package cn.dradaria.flycow.smsdefault;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.utils.ZLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultSmsUtils {
	private static DefaultSmsUtils mInstance = null;
	/**
	 * Set by setConfigDefaultSmsAppUI; startConfigDefaultSmsApp reads it without a null check, so
	 * a UI must be registered before that call.
	 */
	private IConfigDefaultSmsAppUI configUI;
	private static final String TAG = "DefaultSmsUtils";
	 
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DefaultSmsUtils getInstance(){
		if(mInstance == null){
			mInstance = new DefaultSmsUtils();
		}
		return mInstance;
	}
	
	/**
	 * Calls the hidden static SmsApplication.getDefaultSmsApplication(Context, boolean) by
	 * reflection, passing false as the flag. It returns the component's package, or null when no
	 * default is set or when one of the caught reflection errors occurs.
	 */
	public static String getDefaultSmsPackage(Context mContext){
		String packageName = null;
		Class<?> cls;
		try {
			cls = Class.forName("com.android.internal.telephony.SmsApplication");
			Class[] clss = new Class[2];
			clss[0] = Context.class;
			clss[1] = boolean.class;
			
			Method method = cls.getMethod("getDefaultSmsApplication", clss);
			Object[] objects = new Object[2];
			objects[0] = mContext;
			objects[1] = false;
			ComponentName comp = (ComponentName) method.invoke(null, objects);
			if(comp != null){
				packageName = comp.getPackageName();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return packageName;
	}
	
	private static final String ACTION_CHANGE_DEFAULT = "android.provider.Telephony.ACTION_CHANGE_DEFAULT";
    private static final String EXTRA_PACKAGE_NAME = "package";
    /**
     * Enables or disables the components needed to act as the SMS application.
     * @param context
     */
    public void setSmsAppEnable(Context context, boolean isEnable) {
        // All four components get the same flag, so they are always enabled or disabled together.
        this.setComponentEnable(context, isEnable,SmsReceiver.class.getName());
        this.setComponentEnable(context, isEnable, MmsReceiver.class.getName());
        this.setComponentEnable(context, isEnable, HeadlessSmsSendService.class.getName());
        this.setComponentEnable(context, isEnable, ComposeSmsActivity.class.getName());
    }
	
    /**
     * Writes the new state only when it differs from the current one. A component that was never
     * set reports the default state 0, which matches neither flag, so the first call always
     * writes. DONT_KILL_APP keeps the process running during the change, and any exception is
     * swallowed.
     */
    private void setComponentEnable(Context context, boolean isEnable,String componentName ) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName componentName_ = new ComponentName(context.getPackageName(), componentName);
            // 2 is disabled
            int flag = 2;
            if(isEnable){
                //1 is enabled
                flag = 1;
            }
            if(pm.getComponentEnabledSetting(componentName_) != flag){
                int enableFlag = PackageManager.DONT_KILL_APP;
                pm.setComponentEnabledSetting(componentName_, flag, enableFlag);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
	
    /**
     *  Try to set self to default sms application
     * @param context
     */
    public boolean setSelfToDefaultSms(Context context) {
    	// Returns true when the user must still confirm the change, that is, when only the system
    	// prompt was requested. Returns false when the reflection setter was called directly, on
    	// the second manufacturer branch, or after an exception.
    	boolean isNeedManuallySet = true;
    	try {
			// Must run before this app takes over, so that setbackToDefaultSmsApp has the previous
			// default to restore.
			mDefaultSmsApp = getDefaultSmsPackage(context);
			setSmsAppEnable(context,true);
			ZLog.d("MANUFACTURER:"+Build.MANUFACTURER);
			
			// When FlycowModel.isSupportCts is set, this branch uses the system prompt like the
			// others; otherwise it sets the default directly by reflection.
			if (Build.MANUFACTURER.contains("nubia")) {
				if(FlycowModel.isSupportCts){
					Intent intent = new Intent(ACTION_CHANGE_DEFAULT);
					intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					setDefaultSms(context,context.getPackageName());
					isNeedManuallySet = false;
				}
			} else if(Build.MANUFACTURER.contains("HUAWEI")) {
				Intent intent = new Intent(ACTION_CHANGE_DEFAULT);
				intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				isNeedManuallySet = false;
			} else {
				Intent intent = new Intent(ACTION_CHANGE_DEFAULT);
				intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isNeedManuallySet = false;
		}
    	return isNeedManuallySet;
    }
    
    /**
     * Static, so the stored package outlives any one instance; it stays null until
     * setSelfToDefaultSms runs, and setDefaultSms ignores a null package.
     */
    private static String mDefaultSmsApp = null;
    public void setbackToDefaultSmsApp(Context context){
		try {
			setSmsAppEnable(context,false);
			Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
			getDefaultSmsPackage(context);
			ZLog.d("setbackToDefaultSmsApps", "manufacturer: " + Build.MANUFACTURER);
			// Uses the same manufacturer split as setSelfToDefaultSms: the matching branch calls
			// the reflection setter and logs the resulting default, and the other branch asks the
			// system through the intent.
			if (!Build.MANUFACTURER.contains("nubia")) {
		        intent.putExtra("package", mDefaultSmsApp);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			} else{
				setDefaultSms(context,mDefaultSmsApp);
				String currentDefaultApp = getDefaultSmsPackage(context);
				ZLog.d("setbackToDefaultSmsApps", "after set back, current default app :["+currentDefaultApp+"]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public String getOriginalDefaultSmsApp(){
    	return mDefaultSmsApp;
    }
	
	 /**
	  * Always returns false below KitKat. Otherwise it returns true whenever the default is not
	  * this package, including when the lookup gives null: a default of null with own package cn.x
	  * gives true.
	  */
	 public static boolean isNeedToChangedDefaultSmsApp(Context context) {
	        boolean isNeed = false;
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	        	 String defaultApp = DefaultSmsUtils.getDefaultSmsPackage(context);
				 String myPackage = context.getPackageName();
				 if(!myPackage.equals(defaultApp)){
					 isNeed = true;
				 }
	        }
	        return isNeed;
	    }
	 
	 /**
	  * Does nothing when no UI is registered; after delegating it clears the UI on the shared
	  * instance, so a later flow needs a new setConfigDefaultSmsAppUI call.
	  */
	 public void startSetBackToDefaultSmsApp(IConfigDefaultSmsAppListner listener){
		 if(getConfigDefaultSmsAppUI() != null){
		     getConfigDefaultSmsAppUI().startSetBackToDefaultSmsApp(listener);
		     getInstance().setConfigDefaultSmsAppUI(null);
		 }
	 }
	 
	 public void startConfigDefaultSmsApp(IConfigDefaultSmsAppListner listener){
		 getConfigDefaultSmsAppUI().startSetSelfToDefaultSmsApp(listener);
	 }
	 
	 public void setConfigDefaultSmsAppUI(IConfigDefaultSmsAppUI ui){
		 this.configUI = ui;
	 }
	 
	 public IConfigDefaultSmsAppUI getConfigDefaultSmsAppUI(){
	     return configUI;
	 }
	 
	 /**
	  * A null package does nothing; otherwise it calls the hidden static
	  * SmsApplication.setDefaultApplication(String, Context) by reflection, and failures are only
	  * printed.
	  */
	 private void setDefaultSms(Context mContext,String packageName){
		 Class<?> cls;
		 if (packageName != null) {
			try {
				cls = Class.forName("com.android.internal.telephony.SmsApplication");
				Class[] clss = new Class[2];
				clss[0] = String.class;
				clss[1] = Context.class;
				
				Method method = cls.getMethod("setDefaultApplication", clss);
				Object[] objects = new Object[2];
				objects[0] = packageName;
				objects[1] = mContext;
				method.invoke(null, objects);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		 }
	 }
	 
	 /**
	  * Receives the outcome of a flow run by an IConfigDefaultSmsAppUI.
	  */
	 public interface IConfigDefaultSmsAppListner{
		 public void onConfigDone(boolean isSuccess);
	 }
	 
	 /**
	  * Implemented by the screen that drives the flows; startConfigDefaultSmsApp and
	  * startSetBackToDefaultSmsApp forward to it.
	  */
	 public interface IConfigDefaultSmsAppUI{
		 public void startSetSelfToDefaultSmsApp(IConfigDefaultSmsAppListner listener);
		 public void startSetBackToDefaultSmsApp(IConfigDefaultSmsAppListner listener);
	 }
	 
}
