/*
 * Installs a MicroEmulator device with no window, so Font and Image calls in tests have a device
 * to work with. start builds an EmulatorContext that supplies a display component without UI plus
 * J2SE input, display and font parts, initialises a J2SEDevice with it and publishes it through
 * DeviceFactory. Calls after the first return at once.
 */
package unnamed;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Sets up MicroEmulator's device without a display, so that Font and Image work in tests.
final class HeadlessPhone {

    private HeadlessPhone() {
    }

    static synchronized void start() {
        // Checking and setting under the class lock lets every test class call start freely while
        // only one device is created.
        if (DeviceFactory.getDevice() != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                // Names resolve through HeadlessPhone's class, so relative ones are looked up in
                // its package on the test class path.
                return HeadlessPhone.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        J2SEDevice device = new J2SEDevice();
        // The device is initialised before it is published, so a caller that finds it set gets a
        // ready device.
        device.init(context);
        DeviceFactory.setDevice(device);
    }
}
