package org.wellelia.jetimodeler.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ControlPosTest {

    @Test
    void positionFollowsTheTableOfTheControl() {
        // Sb (10) is up for a positive value, Sa (9) down; zero is the middle
        assertEquals(2, ControlPos.getPosition(10, 4000));
        assertEquals(0, ControlPos.getPosition(10, -4000));
        assertEquals(0, ControlPos.getPosition(9, 4000));
        assertEquals(2, ControlPos.getPosition(9, -4000));
        assertEquals(1, ControlPos.getPosition(9, 0));
        // P1 moves left and right: no up, middle or down
        assertEquals(-1, ControlPos.getPosition(1, 4000));
    }
}
