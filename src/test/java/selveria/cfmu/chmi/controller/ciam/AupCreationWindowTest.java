/*
 * Drives the running program as the cadf user through New AUP..., picking SVAMCS in the
 * Impersonate dialog, then loads what the server stored. newAup opens and checks the creation
 * dialog. create presses Create, waits for the editor and loads the single stored plan. cleanUp
 * closes every frame, deletes the plans and clears SVAMCS repetitives after each test, so each
 * test begins with no plan and create can expect exactly one. Times are built from tomorrow(), the
 * next midnight UTC.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import java.awt.Window;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.view.ciam.aup.AupCreationPanel;
import selveria.cfmu.chmi.view.ciam.aup.NilAupInfoPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.ExtendedDate;
import selveria.cfmu.cua.domain.ExtendedDatesPair;
import selveria.cfmu.cua.domain.ExtendedPeriod;
import selveria.cfmu.cua.domain.TimePattern;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * New AUP... of a CADF operator, who chooses the AMC in the Impersonate dialog: J2 (empty, from repetitives, NIL,
 * an existing plan offered for edit; the AMC choice, the WEF pulled back to tomorrow, the NIL prompt cancelled).
 */
public class AupCreationWindowTest {

    /**
     * Milliseconds in one day: 24 × 3600 × 1000.
     */
    private static final long DAY = 86400000L;

    @BeforeClass
    public static void startProgram() {
        // The program is started once for all tests in this class.
        start("cadf");
    }

    /** Closes the editors and dialogs left open, then forgets the plans and repetitives. */
    @After
    public void cleanUp() {
        closeFrames(f -> true);
        deletePlans();
        // Saving an empty list clears the repetitive that the repetitives test stores.
        server().saveRepetitives(unit("SVAMCS"), new ArrayList<RepetitiveStatement>());
    }

    /** New AUP..., SVAMCS chosen in the Impersonate dialog: @return the "New AUP" dialog's panel */
    private static AupCreationPanel newAup() {
        clickLater(menuItem("Applications", "FUA", "New AUP..."));
        JDialog who = waitDialog("Impersonate AMC");
        JButton ok = find(who, JButton.class, "okButton");
        // OK stays disabled until an AMC is chosen. onEdt reads the button state on the event
        // thread.
        assertFalse("OK waits for an AMC", onEdt(ok::isEnabled));
        onEdt(() -> {
            find(who, JComboBox.class, "unitComboBox").setSelectedItem("SVAMCS");
            return null;
        });
        assertTrue(onEdt(ok::isEnabled));
        clickLater(ok);
        AupCreationPanel p = find(waitDialog("New AUP"), AupCreationPanel.class, null);
        // The creation dialog shows the chosen AMC in one of its labels.
        assertTrue(onEdt(() -> findAll(p, JLabel.class).stream().anyMatch(l -> "SVAMCS".equals(l.getText()))));
        return p;
    }

    /** Creates with the chosen mode: @return the plan the opened editor shows */
    private static AbstractAup create(AupCreationPanel p) {
        clickLater(p.getCreateButton());
        waitFrame("Edit AUP for SVAMCS");
        waitIdle();
        // Null filters return every plan. Exactly one is expected because cleanUp deletes them
        // between tests.
        List<AupHeader> plans = server().queryAups(null, null, null);
        assertEquals(1, plans.size());
        return server().loadAup(plans.get(0).getUid());
    }

    @Test(timeout = 60000)
    public void emptyAupOfTheChosenAmcOpensForEdition() {
        clickLater(menuItem("Applications", "FUA", "New AUP..."));
        answer("Impersonate AMC", "Cancel");
        waitIdle();
        // Cancelling the AMC choice must leave no dialog showing.
        assertFalse("no AMC, no creation", onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
                && w instanceof JDialog)));

        AupCreationPanel p = newAup();
        assertTrue(onEdt(() -> p.getEmptyRadioButton().isSelected()));
        AbstractAup aup = create(p);
        assertEquals("SVAMCS", aup.getStates()[0].getAmcId().getBusinessId());
        // The plan is valid for 24 hours starting at 06:00 UTC tomorrow.
        assertEquals(tomorrow() + 6 * 3600000L, aup.getValidity().getStart().getTime());
        assertEquals(DAY, aup.getValidity().getEnd().getTime() - aup.getValidity().getStart().getTime());
        assertTrue(CiamUtil.getAllRsas(aup).isEmpty());
    }

    @Test(timeout = 60000)
    public void aWefBeforeTomorrowIsPulledBackToTomorrow() {
        AupCreationPanel p = newAup();
        onEdt(() -> {
            // tomorrow() − DAY is today's midnight. The chooser is expected to move it to
            // tomorrow, with the til date one day after.
            p.getWefDateChooser().setSelectedItem(new Date(tomorrow() - DAY));
            return null;
        });
        assertEquals(tomorrow(), (long) onEdt(() -> p.getWefDateChooser().getDateInMillis()));
        assertEquals(tomorrow() + DAY, (long) onEdt(() -> p.getTilDateChooser().getDateInMillis()));
        clickLater(p.getCancelButton());
        waitFor("the dialog to close", () -> !p.isShowing());
    }

    @Test(timeout = 60000)
    public void aupFromRepetitivesHoldsTheirStatements() {
        // Copies the first SVAMCS availability and moves it to 08:00–10:00 UTC tomorrow.
        RsaAllocation rsa = server().getAvailabilities(unit("SVAMCS"), null)[0].copy();
        rsa.setStartTime(new DateTime(tomorrow() + 8 * 3600000L));
        rsa.setEndTime(new DateTime(tomorrow() + 10 * 3600000L));
        ExtendedDatesPair pair = new ExtendedDatesPair();
        pair.setWef(new ExtendedDate());
        pair.getWef().setConcrete(new DateTime(tomorrow() - 10 * DAY));
        pair.setTil(new ExtendedDate());
        // The repetitive applies from ten days before to ten days after tomorrow on every weekday,
        // so tomorrow is covered.
        pair.getTil().setConcrete(new DateTime(tomorrow() + 10 * DAY));
        ExtSpecialDayTimeTable applicability = new ExtSpecialDayTimeTable();
        applicability.setTimeFrame(new ExtendedPeriod());
        applicability.getTimeFrame().setExtendedDatesPair(pair);
        applicability.setTimePattern(new TimePattern());
        applicability.getTimePattern().setDaysOfWeek(DayOfWeek.values());
        RepetitiveRsaAllocation repetitive = new RepetitiveRsaAllocation();
        repetitive.setRsaAllocation(rsa);
        repetitive.setApplicability(applicability);
        server().saveRepetitives(unit("SVAMCS"), Arrays.asList(repetitive));

        AupCreationPanel p = newAup();
        clickLater(p.getExtractFromRepetitiveRadioButton());
        List<RsaAllocation> rsas = CiamUtil.getAllRsas(create(p));
        assertEquals(1, rsas.size());
        assertEquals(rsa.getRsa(), rsas.get(0).getRsa());
        assertEquals(tomorrow() + 8 * 3600000L, rsas.get(0).getStartTime().getTime());
    }

    @Test(timeout = 60000)
    public void nilAupTakesTheRemarkOfTheNilDialog() {
        AupCreationPanel p = newAup();
        clickLater(p.getNilRadioButton());
        clickLater(p.getCreateButton());
        // The first Create opens the NIL dialog. Cancelling it brings up a confirmation, which is
        // answered OK, and no plan is stored.
        clickLater(find(waitDialog("Nil Aup Creation"), JButton.class, "cancelButton"));
        answer("Nil AUP Creation", "OK");
        assertTrue(server().queryAups(null, null, null).isEmpty());

        clickLater(p.getCreateButton());
        NilAupInfoPanel nil = find(waitDialog("Nil Aup Creation"), NilAupInfoPanel.class, null);
        onEdt(() -> {
            // The stored remark is expected without the leading "NIL AUP - ".
            nil.getRemarkField().setText("NIL AUP - runway works");
            return null;
        });
        clickLater(nil.getCreateButton());
        AbstractAup aup = create(p);
        assertTrue(aup.getNihil());
        assertEquals("runway works", aup.getRemark());
    }

    @Test(timeout = 60000)
    public void anExistingAupIsOfferedForEdition() {
        // Creates and closes a plan for SVAMCS, so a second creation for the same AMC and day
        // raises an error that offers to edit it. The plan count stays at one.
        create(newAup());
        closeFrames(f -> true);
        AupCreationPanel p = newAup();
        clickLater(p.getCreateButton());
        answer("Error", "Edit existing");
        waitFrame("Edit AUP for SVAMCS");
        assertEquals(1, server().queryAups(null, null, null).size());
    }

    /** @return 00:00 UTC tomorrow */
    private static long tomorrow() {
        // Integer division drops the time of day. For example, 1.5 × DAY gives 1, plus 1 makes 2,
        // so the result is 172800000.
        return (System.currentTimeMillis() / DAY + 1) * DAY;
    }
}
