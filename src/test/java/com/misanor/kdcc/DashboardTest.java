package com.misanor.kdcc;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class DashboardTest extends AppTestCase {

    @Test
    public void bothDashboardsOpenForARegisteredUser() {
        registeredUser();
        DashBoardNavigationActivity dashboard = Robolectric.buildActivity(DashBoardNavigationActivity.class).setup().get();
        waitForBank();
        assertEquals("Ravi Kumar", dashboard.headerNameText.getText().toString());
        assertNotNull(dashboard.accountPager.findViewWithTag("account0"));

        TripuraDashBoardNavigationActivity tripura = Robolectric.buildActivity(TripuraDashBoardNavigationActivity.class).setup().get();
        waitForBank();
        assertEquals("Ravi Kumar", tripura.navNameText.getText().toString());
        assertNotNull(tripura.viewPager.findViewWithTag("account0"));
    }
}
