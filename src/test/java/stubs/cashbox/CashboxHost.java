package stubs.cashbox;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.shadows.ShadowSystemProperties;

/** Test side of the host: makes it a cashbox device and decides whether the customer pays. */
public final class CashboxHost {

    private CashboxHost() {
    }

    public static void deviceOn(Context context, String boxSn) {
        ShadowSystemProperties.override("ro.torderel.device", "true");
        Settings.System.putString(context.getContentResolver(), "mpos_sn", boxSn);
        CashboxTerminal.install();
    }

    public static void customerPays(boolean pays) {
        CashboxTerminal.customerPays = pays;
    }
}
