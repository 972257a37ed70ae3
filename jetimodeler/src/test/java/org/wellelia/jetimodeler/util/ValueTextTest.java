package org.wellelia.jetimodeler.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The texts the model view shows for stored values.
 */
class ValueTextTest {

    @Test
    void percentsSecondsAndCurveTypes() {
        assertEquals("-25%", JetiUtil.getPercent(-25));
        // throttle values -100..100 as a share of the travel
        assertEquals("0%", JetiUtil.convertPercent(-100));
        assertEquals("10%", JetiUtil.convertPercent(-80));
        assertEquals("100%", JetiUtil.convertPercent(100));
        assertEquals("1.5s", JetiUtil.getSecond(15));
        assertEquals("0.0s", JetiUtil.getSecond(0));
        assertEquals("Standard", JetiUtil.getCurveTypeName(0));
        assertEquals("5-Punkt", JetiUtil.getCurveTypeName(9));
        assertEquals("9-Punkt", JetiUtil.getCurveTypeName(11));
        assertEquals("??", JetiUtil.getCurveTypeName(12));
    }
}
