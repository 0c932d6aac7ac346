/*
 * Tracks key input as bitmasks. press and release update a live mask of held keys and queue a
 * snapshot of it in a six-slot ring buffer. update takes one snapshot per frame, or the live mask
 * when the queue is empty, and compares it with the previous frame's state to find newly pressed
 * keys and double taps. isHeld, wasJustPressed and hasJustPressed report these until the next
 * update. Presses also feed a four-entry history that matchesSequence checks for key combinations,
 * and idle frames push zeros into it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyState {

    public static int lastKey;
    private static boolean active = false;

    private static int keyState;         // bitmask of held keys
    private static int justPressed;      // bitmask of keys pressed this frame
    private static int doubleTap;        // bitmask of double-tapped keys
    private static int lastPress;        // mask of the last press (for double-tap detection)
    /**
     * Counts updates since the last press that was not a double tap; repeating that same press
     * while this is below 6 counts as a double tap.
     */
    private static int framesSincePress;

    // Queue of key state snapshots, consumed one per update
    private static int queuedKeys;       // latest queued key state
    private static int queueWrite;       // write cursor
    private static int queueRead;        // read cursor
    /**
     * queueRead == queueWrite means empty, and one slot is always left unused, so at most five
     * snapshots wait at once.
     */
    private static int[] eventQueue = new int[6];

    // Recent key history, checked by matchesSequence
    private static int[] recentKeys = new int[4];
    private static int repeatDelay;      // frames until an empty entry is pushed to the history

    // Maps a key code to its input bit; 0 for unmapped keys
    private static int keyCodeToMask(int keyCode) {
        // Some codes share a bit: -1 and KEY_NUM2 both give 1, and -3 and KEY_NUM4 both give 4, so
        // callers cannot tell them apart.
        switch (keyCode) {
            case -7: return 131072;
            case -6: return 65536;
            case -5: return 262144;
            case -4: return 8;
            case -3: return 4;
            case -2: return 2;
            case -1: return 1;
            case Canvas.KEY_POUND: return 32768;
            case Canvas.KEY_STAR: return 16384;
            case Canvas.KEY_NUM0: return 16;
            case Canvas.KEY_NUM1: return 32;
            case Canvas.KEY_NUM2: return 1;
            case Canvas.KEY_NUM3: return 128;
            case Canvas.KEY_NUM4: return 4;
            case Canvas.KEY_NUM5: return 262144;
            case Canvas.KEY_NUM6: return 8;
            case Canvas.KEY_NUM7: return 2048;
            case Canvas.KEY_NUM8: return 2;
            case Canvas.KEY_NUM9: return 8192;
            default: return 0;
        }
    }

    /**
     * recentKeys, repeatDelay and lastKey are left as they are.
     */
    public static void reset() {
        keyState = 0;
        justPressed = 0;
        doubleTap = 0;
        lastPress = 0;
        framesSincePress = 0;
        queuedKeys = 0;
        for (int i = 0; i < eventQueue.length; i++) {
            eventQueue[i] = 0;
        }
        queueRead = 0;
        queueWrite = 0;
    }

    private static boolean enqueue(int stateSnapshot) {        
        // A dropped snapshot is not lost for good, because queuedKeys still holds the live mask
        // and update falls back to it once the queue drains.
        if ((queueWrite + 1) % eventQueue.length == queueRead) {
            return false; // queue full
        }
        eventQueue[queueWrite] = stateSnapshot;
        queueWrite = (queueWrite + 1) % eventQueue.length;
        return true;
    }

    public static void update() {
        // Consume one queued state snapshot per frame.
        int currentState;
        if (queueWrite != queueRead) {
            currentState = eventQueue[queueRead];
            queueRead = (queueRead + 1) % eventQueue.length;
        } else {
            currentState = queuedKeys;
        }

        // Compute deltas
        justPressed = currentState & ~keyState;
        // justPressed holds the bits set now but not last frame; for example, previous 1 and
        // current 5 give 4, so a held key reports as pressed on one frame only.
        keyState = currentState;

        framesSincePress++;

        if (justPressed != 0) {
            // Example: a press resets the counter to 0; after a release, the same mask pressed
            // three updates later finds the counter at 3, so doubleTap is set. lastPress is
            // cleared so a third tap starts a fresh pair.
            if (lastPress != 0 && framesSincePress < 6 && lastPress == justPressed) {
                doubleTap = justPressed;
                lastPress = 0;
            } else {
                framesSincePress = 0;
                doubleTap = 0;
                lastPress = justPressed;
            }
        } else {
            // A double tap lasts one frame; the next frame without a new press clears it.
            if (doubleTap != 0) {
                doubleTap = 0;
            }
        }

        // After 30 updates with no pushRecent call a 0 is pushed, breaking any pending sequence;
        // pushRecent resets the delay, so zeros keep arriving every 31 updates while idle.
        if (repeatDelay > 0) {
            repeatDelay--;
        } else {
            pushRecent(0);
        }
    }

    /**
     * Looks for sequence as a consecutive run in the history, oldest entry first. A sequence
     * longer than four never matches, and an empty one matches at once. On a match the history is
     * cleared so the same presses cannot trigger twice.
     */
    public static boolean matchesSequence(int[] sequence) {
        int matchedCount = 0;
        for (int i = 0; i < recentKeys.length && matchedCount < sequence.length; i++) {
            if (sequence[matchedCount] == recentKeys[i]) {
                matchedCount++;
            } else if (matchedCount > 0) {
                // Rewinds to one past where the partial match began, since the loop's increment
                // follows.
                i -= matchedCount;
                matchedCount = 0;
            }
        }
        if (matchedCount > sequence.length - 1) {
            for (int i = 0; i < recentKeys.length; i++) {
                recentKeys[i] = 0;
            }
            return true;
        }
        return false;
    }

    public static boolean isHeld(int keyMask) {
        return (keyState & keyMask) != 0;
    }

    public static boolean hasJustPressed() {
        return justPressed != 0;
    }

    public static boolean wasJustPressed(int keyMask) {
        return (justPressed & keyMask) != 0;
    }

    public static void press(int keyCode) {
        lastKey = keyCode;
        int k = keyCodeToMask(keyCode);
        // Unmapped keys give mask 0, so they still queue a snapshot and add a 0 to the history.
        queuedKeys |= k;
        enqueue(queuedKeys);
        pushRecent(k);
    }

    public static void release(int keyCode) {
        lastKey = 0;
        queuedKeys &= ~keyCodeToMask(keyCode);
        enqueue(queuedKeys);
    }

    private static void pushRecent(int event) {
        // Shifts the history left, dropping the oldest entry, and stores the newest at index 3.
        for (int i = 0; i < 3; i++) {
            recentKeys[i] = recentKeys[i + 1];
        }
        recentKeys[3] = event;
        repeatDelay = 30;
    }
}
