/*
 * Tests the text panel that the engine opens with reqInput. ask opens the panel and checks that
 * the edit field and OK are visible. enter types text, presses OK, then calls PeekAndPump so that
 * the queued input reaches the engine log without a render tick. The tests cover the byte
 * encoding, empty input, the masked mode that keeps the panel open, and the order of Back presses.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import kr.co.tk.game.bingo90.google.R;

import org.junit.Test;

/** The input panel, and Back. */
public class InputTest extends GameTest
{
	private EditText ask(int mode, int masking)
	{
		// In these tests mode 1 gives a password field that stays open after OK, and mode 0 a
		// plain field that closes after OK.
		CkGLSurface.reqInput("name", 8, mode, masking);
		idle();
		EditText edit = activity.findViewById(R.id.edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_ok).getVisibility());
		return edit;
	}

	/** Types text and presses OK, then the engine drains its input at once. */
	private void enter(EditText edit, String text)
	{
		edit.setText(text);
		activity.findViewById(R.id.button_ok).performClick();
		// PeekAndPump drains the queued engine input on the test thread, in place of the render
		// loop.
		CkGLSurface.PeekAndPump();
	}

	@Test
	public void okSendsTheTextAsKsc5601AndClosesThePanel() throws Exception
	{
		EditText edit = ask(0, 1);
		assertFalse(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		enter(edit, "\ube59\uace0");
		// The engine receives the encoded bytes printed as hex: four bytes for the two characters
		// typed.
		assertEquals("nativeGameInput2([baf9b0ed])", engine("nativeGameInput2"));
		engine("nativeGameInputClosed(\"\", 0)");
		assertEquals(View.INVISIBLE, edit.getVisibility());
		engine("nativeShowKeyboard(");
	}

	@Test
	public void doneWithNoTextSendsNothing() throws Exception
	{
		EditText edit = ask(0, 1);
		// Done with an empty field must send no input at all.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		CkGLSurface.PeekAndPump();
		noEngine("nativeGameInput2");
	}

	@Test
	public void maskedPanelStaysOpenUntilBackThenBackGoesToTheEngine() throws Exception
	{
		EditText edit = ask(1, 0);
		assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		enter(edit, "abc");
		engine("nativeGameInput2([616263])");
		assertEquals(View.VISIBLE, edit.getVisibility());
		noEngine("nativeGameInputClosed");

		// The first Back only closes the panel and reports it as closed. Only the second Back,
		// with no panel open, reaches the engine.
		activity.onBackPressed();
		engine("nativeGameInputClosed(\"\", 0)");
		assertEquals(View.INVISIBLE, edit.getVisibility());
		noEngine("nativeBackPress");
		activity.onBackPressed();
		engine("nativeBackPress()");
	}

	@Test
	public void cancelAndABackgroundTapCloseThePanel()
	{
		EditText edit = ask(0, 0);
		activity.findViewById(R.id.button_cancel).performClick();
		assertEquals(View.INVISIBLE, edit.getVisibility());
		ask(0, 0);
		// A tap on the background behind the panel closes it like Cancel.
		activity.findViewById(R.id.bg2).performClick();
		assertEquals(View.INVISIBLE, edit.getVisibility());
	}
}
