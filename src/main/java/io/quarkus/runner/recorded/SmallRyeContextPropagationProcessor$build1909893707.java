/*
 * Sets up context propagation using the ExecutorService stored under "proxykey55".
 * configureRuntime runs first with that executor and the ShutdownContext.
 * initializeManagedExecutor then runs with the same executor, and its result is stored under
 * "proxykey61".
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

public class SmallRyeContextPropagationProcessor$build1909893707 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {

		SmallRyeContextPropagationRecorder smallRyeContextPropagationRecorder = new SmallRyeContextPropagationRecorder();
		Object value = context.getValue("proxykey55");
		// This entry is looked up by the ShutdownContext class name, not by a numbered key.
		Object value1 = context.getValue("io.quarkus.runtime.ShutdownContext");
		smallRyeContextPropagationRecorder.configureRuntime(
				(java.util.concurrent.ExecutorService) value,
				(io.quarkus.runtime.ShutdownContext) value1);
		// "proxykey55" is read a second time here rather than reusing value, so both calls get
		// whatever the context holds for that key.
		context.putValue("proxykey61",
				smallRyeContextPropagationRecorder.initializeManagedExecutor(
						(java.util.concurrent.ExecutorService) context.getValue("proxykey55")));

	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}
}
