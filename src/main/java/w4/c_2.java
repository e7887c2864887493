/*
 * The app's obfuscated class of XML resource ids (obfuscated name kept as the code calls it):
 * a is the remote-config defaults, res/xml/remote_config_defaults.xml.
 */
package w4;

import org.cocos2dx.cpp.R;

public final class c_2 {
    public static final int a = R.xml.remote_config_defaults;
}
