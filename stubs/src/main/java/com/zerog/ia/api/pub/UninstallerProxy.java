// Stand-in for the InstallAnywhere API class of the same name: the uninstaller's handle that it
// passes to a custom code action's uninstall.
package com.zerog.ia.api.pub;

public class UninstallerProxy {
}
