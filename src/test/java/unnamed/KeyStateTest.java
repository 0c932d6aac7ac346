/*
 * Checks KeyState's per-frame key model: press and release events take effect only when update
 * runs, just-pressed lasts one frame, held lasts until a release is processed, and typed keys
 * build a history that matchesSequence tests. Each test starts from reset followed by update, and
 * the UP and DOWN key codes map to bits 1 and 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class KeyStateTest {

    private static final int UP = -1;
    private static final int DOWN = -2;

    @Before
    public void setUp() {
        // update after reset makes the cleared state the current frame, as resetDropsHeldKeys
        // shows.
        KeyState.reset();
        KeyState.update();
    }

    /**
     * Spreads a tap over two frames so the press is seen as a press and lands in the history
     * before the release.
     */
    private static void type(int keyCode) {
        KeyState.press(keyCode);
        KeyState.update();
        KeyState.release(keyCode);
        KeyState.update();
    }

    @Test
    public void keyIsJustPressedOnItsFirstFrameAndHeldUntilReleased() {
        KeyState.press(UP);
        KeyState.update();
        assertEquals(UP, KeyState.lastKey);
        assertTrue(KeyState.isHeld(1));
        assertTrue(KeyState.wasJustPressed(1));
        assertTrue(KeyState.hasJustPressed());
        assertFalse(KeyState.isHeld(2));

        KeyState.update();
        assertTrue(KeyState.isHeld(1));
        assertFalse(KeyState.wasJustPressed(1));
        assertFalse(KeyState.hasJustPressed());

        KeyState.release(UP);
        // lastKey drops to zero as soon as the key is released, while the held bit stays until the
        // next update.
        assertEquals(0, KeyState.lastKey);
        KeyState.update();
        assertFalse(KeyState.isHeld(1));
    }

    @Test
    public void eventsInsideOneFrameAreSeenOneFrameEach() {
        // The three events queue in one frame and come out one per update: UP pressed in the
        // first, released in the second, DOWN pressed in the third.
        KeyState.press(UP);
        KeyState.release(UP);
        KeyState.press(DOWN);
        KeyState.update();
        assertTrue(KeyState.wasJustPressed(1));
        KeyState.update();
        assertFalse(KeyState.isHeld(1 | 2));
        KeyState.update();
        assertTrue(KeyState.wasJustPressed(2));
        assertFalse(KeyState.isHeld(1));
    }

    @Test
    public void unmappedKeyHoldsNothing() {
        // 65 is not a mapped key, so it shows as lastKey but sets no bit.
        KeyState.press(65);
        KeyState.update();
        assertEquals(65, KeyState.lastKey);
        assertFalse(KeyState.hasJustPressed());
        assertFalse(KeyState.isHeld(-1));
    }

    @Test
    public void resetDropsHeldKeys() {
        KeyState.press(UP);
        KeyState.update();
        KeyState.reset();
        KeyState.update();
        assertFalse(KeyState.isHeld(1));
        assertFalse(KeyState.hasJustPressed());
    }

    @Test
    public void sequenceMatchesOnceInItsOrderOnly() {
        // 32, 1, 128 and 4 are the bits this test expects for key codes 49, 50, 51 and 52; a match
        // is used up, so asking again gives false, and the same keys in another order do not
        // match.
        int[] keys1234 = {32, 1, 128, 4};
        type(49);
        type(50);
        type(51);
        type(52);
        assertTrue(KeyState.matchesSequence(keys1234));
        assertFalse(KeyState.matchesSequence(keys1234));

        type(50);
        type(49);
        type(51);
        type(52);
        assertFalse(KeyState.matchesSequence(keys1234));
    }

    @Test
    public void sequenceShorterThanTheHistoryIsAnswered() {
        type(49);
        type(50);
        type(51);
        type(52);
        // A sequence shorter than the keys typed still matches, here with two more keys after it,
        // and below with an extra 49 before it.
        assertTrue(KeyState.matchesSequence(new int[] {32, 1}));

        type(49);
        type(49);
        type(50);
        type(51);
        assertTrue(KeyState.matchesSequence(new int[] {32, 1, 128}));
    }
}
