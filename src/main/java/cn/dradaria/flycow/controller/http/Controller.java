/*
 * Routes each HTTP request to an Action class chosen from a URL-to-class table. The singleton's
 * constructor loads that table once from the assets file action.xml. dispatchRequest reduces the
 * request URI to an action key, looks up the class name and creates a new instance by reflection.
 * It then hands the instance the stored context and returns its response, or null when nothing
 * answers.
 */
package cn.dradaria.flycow.controller.http;

import android.content.Context;

import cn.dradaria.flycow.controller.Action;
import cn.dradaria.flycow.common.model.ActionMap;
import cn.dradaria.flycow.utils.ActionParser;
import cn.dradaria.flycow.utils.URLParser;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.http.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Controller implements IController {

    private Context mContext;

    /**
     * Static table from action key to class name, filled once by initActionContainer; a URL that
     * appears twice in action.xml keeps only its later class.
     */
    private static Map<String,String> mActionContainer = new HashMap<>();

    private static IController controller = null;

    /**
     * Synchronized so that concurrent server threads build only one Controller. Only the
     * application context is stored, so the singleton holds no Activity. On the first call the
     * context must not be null.
     */
    public static synchronized IController getInstance(Context context){
        if (controller == null){
            controller = new Controller(context.getApplicationContext());
        }

        return controller;
    }


    private Controller(Context context){
        setContext(context);
        initActionContainer();
    }

    private void setContext(Context context){
        this.mContext = context;
    }

    @Override
    public NanoHTTPD.Response dispatchRequest(NanoHTTPD.IHTTPSession session) {

        String url = session.getUri();
        String typeAction = getActionType(url);
        ZLog.d("Action URL:" + typeAction);
        String className = mActionContainer.get(typeAction);
        if (className != null && !className.isEmpty()){
                try {
                    ZLog.i("className:"+className);
                    Class<?> actionName = Class.forName(className);
                    // newInstance needs a public no-argument constructor, and a new Action is made
                    // for every request, so actions carry no state between requests.
                    Action action = (Action)actionName.newInstance();
                    action.setContext(mContext);
                    return action.exectue(session);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
        }
        // Null covers both an unmapped key and any reflection failure; WebServer turns it into a
        // 404.
        return null;
    }

    private void initActionContainer(){
        ActionParser parser = new ActionParser();
        InputStream in;
        // Failures are only logged, so a missing or unreadable action.xml leaves the table empty
        // or partial, and later lookups return null.
        try {
            in = mContext.getAssets().open("action.xml");
            List<ActionMap> actionMap = parser.parse(in);
            if (actionMap!=null){
                for (ActionMap action : actionMap) {
                    mActionContainer.put(action.getActionUrl(), action.getActionClass());
                    ZLog.d("url:" + action.getActionUrl() + ", action name:" + action.getActionClass());
                }
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }


    private String getActionType(String url){
        return URLParser.getActionType(url);
    }
}
