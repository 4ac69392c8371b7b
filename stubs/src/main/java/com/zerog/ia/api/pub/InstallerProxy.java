// Stand-in for the InstallAnywhere API class of the same name: the installer's handle that it
// passes to a custom code action's install.
package com.zerog.ia.api.pub;

public class InstallerProxy {
}
