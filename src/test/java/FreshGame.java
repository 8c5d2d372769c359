import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each test in a class loader of its own, so that every test starts the game (whose state is
 * all static) and the emulator from scratch, with record stores in a new folder.
 */
public class FreshGame extends BlockJUnit4ClassRunner
{
    public FreshGame(Class<?> testClass) throws InitializationError
    {
        super(testClass);
    }

    protected Statement methodInvoker(final FrameworkMethod method, Object unused)
    {
        return new Statement()
        {
            public void evaluate() throws Throwable
            {
                System.setProperty("user.home", Files.createTempDirectory("rms").toString());
                ClassLoader loader = freshLoader();
                Class<?> test = loader.loadClass(getTestClass().getName());
                try
                {
                    test.getMethod(method.getName()).invoke(test.getConstructor().newInstance());
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                finally
                {
                    loader.loadClass("Phone").getMethod("quit").invoke(null);
                }
            }
        };
    }

    /** A loader that takes everything but the JDK and JUnit from the class path itself. */
    static ClassLoader freshLoader() throws Exception
    {
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++)
        {
            urls[i] = new File(paths[i]).toURI().toURL();
        }
        final ClassLoader shared = FreshGame.class.getClassLoader();
        return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())
        {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
            {
                if (name.startsWith("org.junit.") || name.startsWith("junit.") || name.startsWith("org.hamcrest."))
                {
                    return shared.loadClass(name);
                }
                return super.loadClass(name, resolve);
            }
        };
    }
}
