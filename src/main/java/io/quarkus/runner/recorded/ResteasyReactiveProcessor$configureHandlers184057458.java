/*
 * Configures REST server handlers using a map from the RuntimeConfiguration class to the object
 * stored under "proxykey406". The runtimeConfiguration task stores that key, so it must run before
 * this one. The recorder is built from the "quarkus.rest" and "quarkus.http" mappings, and the
 * handlers are configured on the RuntimeValue under "proxykey397". Any throwable, including a
 * checked one from Class.forName, passes through rethrow unchanged.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRuntimeRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ResteasyReactiveProcessor$configureHandlers184057458 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("ResteasyReactiveProcessor.configureHandlers");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {
		// The try block is needed because Class.forName declares the checked
		// ClassNotFoundException, which deploy_0 does not declare.
		try {

			io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig resteasyReactiveServerRuntimeConfig = (io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
					.getConfig()).getConfigMapping(
							io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig.class,
							"quarkus.rest");
			io.quarkus.vertx.http.runtime.VertxHttpConfig vertxHttpConfig = (io.quarkus.vertx.http.runtime.VertxHttpConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
					.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class, "quarkus.http");
			io.quarkus.runtime.RuntimeValue runtimeValue = new io.quarkus.runtime.RuntimeValue(resteasyReactiveServerRuntimeConfig);
			io.quarkus.runtime.RuntimeValue runtimeValue1 = new io.quarkus.runtime.RuntimeValue(vertxHttpConfig);

			ResteasyReactiveRuntimeRecorder resteasyReactiveRuntimeRecorder = new ResteasyReactiveRuntimeRecorder(
					runtimeValue, runtimeValue1);
			java.util.Map map = new java.util.HashMap();
			// The class is loaded through the thread context class loader with initialization on,
			// so the map key is the Class as that loader sees it.
			java.lang.Class runtimeConfigurationClass = Class.forName("org.jboss.resteasy.reactive.server.spi.RuntimeConfiguration", true,
					Thread.currentThread().getContextClassLoader());
			// If this entry were missing, the map would hold whatever getValue returns for the
			// absent key.
			Object object = context.getValue("proxykey406");
			((java.util.Map) map).put(runtimeConfigurationClass, object);
			resteasyReactiveRuntimeRecorder.configureHandlers(
					(io.quarkus.runtime.RuntimeValue) context.getValue("proxykey397"), (java.util.Map) map);

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}

	// Rethrows any throwable unchanged without declaring checked exceptions
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased, so the original throwable is thrown as it is; the
		// RuntimeException return type only lets callers write "throw rethrow(t)".
		throw (T) t;
	}
}
