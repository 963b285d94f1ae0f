package cn.dradaria.flycow.common.model;

/**
 * One entry of assets/action.xml: a route name and the Action class that serves it.
 */
public class ActionMap {
    private String actionUrl;
    private String actionClass;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionClass() {
        return actionClass;
    }

    public void setActionClass(String actionClass) {
        this.actionClass = actionClass;
    }
}
