/*
 * Holds one nearby Wi-Fi network as strings: name, state text, security capabilities and signal
 * level. WifiListAdapter shows the name and state.
 */
package guo.wifilistconnect.bean;

/**
 * A nearby Wi-Fi network as the list shows it.
 */
public class WifiBean {
    private String wifiName;
    /**
     * Shown as the row's status line.
     */
    private String state;
    private String capabilities;
    /**
     * Kept as text, not as a dBm number.
     */
    private String level;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
