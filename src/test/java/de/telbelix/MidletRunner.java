package de.telbelix;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode and runs each test method on the test class
 * as the emulator's MIDlet class loader loads it, so the test sees the MIDlet's own classes and
 * statics (and resources are read as on the phone). One MIDlet a JVM: each test class runs in a
 * JVM of its own. The test classes use no @Before or @After.
 */
public class MidletRunner extends BlockJUnit4ClassRunner
{
	private Class<?> midletSide;

	public MidletRunner(Class<?> testClass) throws Exception
	{
		super(testClass);
	}

	protected Object createTest() throws Exception
	{
		if(midletSide == null)
		{
			Class<?> testClass = getTestClass().getJavaClass();
			String tests = new File(testClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
			Headless.main(new String[] { "--appclasspath", tests, "de.telbelix.BSMIDlet" });
			long end = System.currentTimeMillis() + 20000;
			while(MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end)
				Thread.sleep(20);
			ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			loader.loadClass(Phone.class.getName()).getField("midlet").set(null, MIDletBridge.getCurrentMIDlet());
			midletSide = loader.loadClass(testClass.getName());
		}
		return midletSide.getConstructor().newInstance();
	}

	protected Statement methodInvoker(final FrameworkMethod method, final Object test)
	{
		return new Statement()
		{
			public void evaluate() throws Throwable
			{
				try
				{
					test.getClass().getMethod(method.getName()).invoke(test);
				} catch(InvocationTargetException e)
				{
					throw e.getCause();
				}
			}
		};
	}
}
