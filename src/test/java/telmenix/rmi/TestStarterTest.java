package telmenix.rmi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import telmenix.app.TestObject;
import testapp.SwingTestApp;
import telmenix.exception.TelmeNixException;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start and Stop of the project dialog: a {@link TestStarterReceiver} runs the
 * application under test in a child JVM started with {@link ProcessRunner}.
 */
public class TestStarterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Holds the first registry port, so the registry moves to the next one */
	private static ServerSocket stranger;

	@BeforeClass
	public static void takeFirstRegistryPort() throws IOException {
		try {
			stranger = new ServerSocket(28675);
		} catch (BindException e) {
			// another process holds it already
		}
	}

	@AfterClass
	public static void releaseFirstRegistryPort() throws IOException {
		if (stranger != null)
			stranger.close();
	}

	/**
	 * The project folder's name holds a space, and the registry cannot get its
	 * first port: the child still gets its class path and the registry's port.
	 */
	@Test(timeout = 60000)
	public void startLaunchesTheApplicationAndStopEndsIt() throws Exception {
		TestStarterReceiver receiver = new TestStarterReceiver();
		// returns once the main window is open in the child
		receiver.start(SwingTestApp.createTestObject(tmp.newFolder("my project")));
		Process child = receiver.getProcess();
		assertTrue(receiver.isRunning());
		assertTrue(child.isAlive());

		receiver.stop();
		assertFalse(receiver.isRunning());
		assertTrue(child.waitFor(10, TimeUnit.SECONDS));
	}

	/**
	 * When the application closes its main window, the child JVM ends and the
	 * receiver stops.
	 */
	@Test(timeout = 60000)
	public void closingTheMainWindowStopsTheReceiver() throws Exception {
		TestStarterReceiver receiver = new TestStarterReceiver();
		receiver.start(SwingTestApp.createTestObject(tmp.getRoot()));
		Process child = receiver.getProcess();
		// the frame lies at the top left corner: File, Exit
		Robot robot = new Robot();
		robot.mouseMove(15, 8);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(500);
		robot.mouseMove(30, 53);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(child.waitFor(20, TimeUnit.SECONDS));
		for (int i = 0; i < 100 && receiver.isRunning(); i++)
			Thread.sleep(100);
		assertFalse(receiver.isRunning());
	}

	@Test(timeout = 60000)
	public void missingMainClassFailsTheStart() throws Exception {
		TestObject testee = SwingTestApp.createTestObject(tmp.getRoot());
		testee.setMainClass("telmenix.NoSuchClass");
		TestStarterReceiver receiver = new TestStarterReceiver();
		try {
			receiver.start(testee);
			fail();
		} catch (TelmeNixException e) {
			assertFalse(receiver.isRunning());
		}
	}
}
