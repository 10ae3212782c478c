/*
 * Plays the whole first-start tutorial through Host, following each of the seventeen tips with its
 * script steps. It then checks that Home is shown and that the assistant records the tutorial as
 * seen and not skipped. Last, it checks that tapping the market entry of Home's bottom bar loads
 * the market page.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_market_content;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/** Job 1: the tutorial from a first start to its last tip, doing what each tip says; then Home's bottom bar opens a page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the launcher: taps land where the rows are drawn
public class Job01TutorialTest {

    /** The player's taps, tip by tip (1/17 to 17/17). */
    static final String TUTORIAL = "run 4;click next;click next;click done;run 5;click imgGuest;run 30;"
            + "click btnContinue;run 2;tap Carpentry;run 10;"                                        // 1: pick an industry
            + "click btnContinue;run 3;click btnUpgradeFactory;run 3;"                               // 2: Upgrade factory
            + "click btnContinue;run 3;click btnUpgradeFactoryDetail;run 3;"                         // 3: start it
            + "click btnContinue;run 3;back;run 2;click container_factories;run 4;tap Factory_1;run 4;" // 4: Back, factories, the factory
            + "click btnContinue;run 3;back;run 2;tap Factory_1;run 4;click btnUpgradeStore;run 3;click btnUpgradeFactoryStore;run 3;" // 5
            + "click btnContinue;run 3;back;run 2;tap Factory_1;run 4;"                              // 6: the factory again
            + "click btnContinue;run 3;tap Sell;run 4;"                                              // 7: Sell
            + "click btnContinue;run 4;"                                                             // 8: to the executives
            + "click btnContinue;run 4;tap Person_hr;run 3;tap Hire_for_3_fiscal_years;run 2;click Yes;run 3;" // 9: hire HR
            + "click btnContinue;run 3;click btnContinue;run 3;click btnContinue;run 5;"             // 10-12: to Trading
            + "click btnContinue;run 3;click btnContinue;run 5;"                                     // 13-14: to the dashboard
            + "click btnContinue;run 3;click btnContinue;run 3;click btnContinue;run 4";             // 15-17: the end

    /**
     * JUnit makes a new instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void tutorialEndsAndBottomBarOpensPages() throws Exception {
        host.start();
        // tap steps name views by their shown label, such as Carpentry or Sell, while click steps
        // use view ids, so renaming either one breaks the script.
        host.script(TUTORIAL);
        assertEquals("Home", host.current().getClass().getSimpleName());
        DAOAssistant assistant = DAOAssistant.get(host.current());
        // AssistantSeen and TutorialSkipped tell a tutorial played to the end apart from one that
        // was skipped.
        assertTrue(assistant.AssistantSeen());
        assertFalse(assistant.TutorialSkipped());
        // 17 matches the tips 1/17 to 17/17 that the script follows.
        assertEquals(17, assistant.getHintCount(1));
        // containerMarket on Home's bottom bar must put Fragment_market_content into
        // frgmt_content.
        host.script("click containerMarket;run 3");
        assertTrue(((AppCompatActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.frgmt_content) instanceof Fragment_market_content);
    }
}
