package cn.ralrotra.client1287633;

import android.content.Context;
import android.net.Uri;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Host-side setup that the tests and AppStart share. Not app code. */
class Host {
	/**
	 * ActivityGroup embedding asks the package manager for the SDK sandbox package, which
	 * Robolectric's stand-in doesn't answer; with this flag off the question isn't asked.
	 */
	static void allowActivityGroup() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Starts the stub server at the port of the app's ServerURL, on the data folder given. */
	static StubServer startServer(File data) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return new StubServer(Uri.parse(context.getString(R.string.ServerURL)).getPort(), data);
	}

	/** Runs action, then waits for the unnamed threads ("Thread-n") that it started to end. */
	static void runAndJoin(Runnable action) throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				thread.join(10000);
	}
}
