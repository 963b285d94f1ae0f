package cn.dradaria.flycow.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CTAUtilsTest {

    /** Consent is needed on a first start unless the platform sets persist.sys.cta.disable to 1. */
    @Test
    public void platformSwitchTurnsConsentOff() {
        CTAUtils cta = new CTAUtils(RuntimeEnvironment.getApplication());
        assertTrue(cta.checkNeedCTADialog());
        ShadowSystemProperties.override(CTAUtils.SYS_CTA_DISABLE, "1");
        assertFalse(cta.checkNeedCTADialog());
    }
}
