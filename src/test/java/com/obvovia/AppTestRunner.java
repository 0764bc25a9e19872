package com.obvovia;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host. Each test is a new start of the app's process: the app's
 * singletons are dropped before the host makes the Application. Unlike a device, the host calls
 * Application.onTerminate after each test, where Obvovia exits the process
 * (ActivityStack.exitApp); that exit is refused here so the tests' JVM goes on.
 */
public class AppTestRunner extends RobolectricTestRunner {
	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					if (e.getMethodName().equals("onTerminate")) {
						throw new AppExit();
					}
				}
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	static class AppExit extends SecurityException {
	}

	private static List<String> appClasses;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		ClassLoader loader = sandbox.getRobolectricClassLoader();
		for (String name : appClasses()) {
			Class<?> c = Class.forName(name, false, loader);
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			super.afterTest(method, bootstrappedMethod);
		} catch (AppExit e) {
		}
	}

	private static synchronized List<String> appClasses() throws Exception {
		if (appClasses == null) {
			Path root = Paths.get(AppTestRunner.class.getResource("/com/obvovia/app/Obvovia.class").toURI())
					.getParent().getParent().getParent().getParent();
			try (Stream<Path> files = Stream.concat(Files.walk(root.resolve("com/obvovia")), Files.walk(root.resolve("com/minezo")))) {
				appClasses = files.map(p -> root.relativize(p).toString())
						.filter(n -> n.endsWith(".class"))
						.map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
						.collect(Collectors.toList());
			}
		}
		return appClasses;
	}
}
