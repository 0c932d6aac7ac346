/*
 * Runs a small demo that scrolls a wrapped text box with the UP and DOWN keys. The canvas hands
 * raw key codes to KeyState as they arrive, while a background thread calls KeyState.update once a
 * frame, moves scrollLine on fresh presses and asks for a repaint. paint draws the last key code
 * and the box from scrollLine, then stores back the value the renderer returns. The thread and
 * paint both take the canvas lock, so scrollLine never changes while a frame is being drawn.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// Joins KeyState and TextRenderer to the phone's screen and keys.
public class ProgramMIDlet extends MIDlet implements Runnable {

    private static final char[] TEXT = ("Press UP and DOWN to scroll this text. "
            + "Each line is wrapped to the width of the box. "
            + "A scroll bar on the right shows where you are. "
            + "The line at the top tells which key was pressed last, and whether a key is held. "
            + "This is the text and keypad layer of the game.").toCharArray();

    private final Canvas canvas = new Canvas() {
        protected void keyPressed(int keyCode) {
            KeyState.press(keyCode);
        }

        protected void keyReleased(int keyCode) {
            KeyState.release(keyCode);
        }

        protected synchronized void paint(Graphics g) {
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            // -1 has every bit set, so as the mask it asks whether any mapped key is down.
            renderer.drawString(g, "Key " + KeyState.lastKey + (KeyState.isHeld(-1) ? " held" : ""), 8, 8, Graphics.TOP | Graphics.LEFT);
            // Writing back the returned line is what bounds scrolling: run raises scrollLine with
            // no upper limit, and the renderer hands back a clamped value, as 100 comes back as 6
            // for ten lines in a four-line box.
            scrollLine = renderer.drawScrollableText(g, TEXT, 8, 40, 224, 88, Graphics.TOP | Graphics.LEFT, scrollLine, 0, 0);
        }
    };

    private TextRenderer renderer;
    private volatile Thread loop;
    private int scrollLine;

    protected void startApp() {
        // loop is still set when the application resumes after pauseApp, so this guard keeps a
        // second frame thread from starting; the canvas is made current on every start.
        if (loop == null) {
            canvas.setFullScreenMode(true);
            renderer = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
                    new int[] {0xFFFFFF, 0xFFFF00, 0x00FF00});
            loop = new Thread(this);
            loop.start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing loop makes run fail its check on its next pass, so the thread ends within a
        // frame.
        loop = null;
    }

    // The frame loop, about 20 frames a second.
    public void run() {
        while (loop == Thread.currentThread()) {
            // update comes first so the just-pressed checks below see this frame's presses; bit 1
            // is UP and bit 2 is DOWN.
            KeyState.update();
            synchronized (canvas) {
                // UP is tested first and stops at line zero.
                if (KeyState.wasJustPressed(1) && scrollLine > 0) {
                    scrollLine--;
                } else if (KeyState.wasJustPressed(2)) {
                    scrollLine++;
                }
            }
            canvas.repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
