// Stand-in for the host environment viewer (selveria.cfmu.chmi.controller): shows an object's identity in a message box.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Access to the environment viewer: shows the detail of an environment object (here: a message box with its
 * type, id and name, and the time or period asked for).
 */
public class EnvApplicationControllerStub {

    /**
     * Shows an object as defined in the data releases covering a period.
     *
     * @param context the usage context
     * @param object the object
     * @param period the period
     */
    public void showDetailInDRsMatchingPeriod(UsageContext context, EnvObjectHeader object, Period period) {
        String when = (period == null) ? "any time"
                : format(period.getStart()) + " - " + format(period.getEnd());
        show(object, "Period: " + when);
    }

    /**
     * Shows an object as defined in the data release in force at a time.
     *
     * @param context the usage context
     * @param object the object
     * @param time the time
     */
    public void showDetailInDRMatchingTime(UsageContext context, EnvObjectHeader object, DateTime time) {
        show(object, "Time: " + format(time));
    }

    private static void show(EnvObjectHeader object, String when) {
        String type = (object == null) ? "?" : String.valueOf(EnvObjectHeaderHelper.getType(object));
        String id = (object == null) ? "?" : object.getUid();
        String name = (object == null) ? "?" : object.getBusinessId();
        DesktopManager.notifyMessage(null, MessageLevel.INFO, "Environment object",
                type + " " + name, "Type: " + type + "\nId: " + id + "\nName: " + name + "\n" + when,
                PromptOptions.OK);
    }

    private static String format(DateTime time) {
        if (time == null) {
            return "unlimited";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time.getTime()));
    }
}
