/*
 * Builds the application executor from the quarkus.thread-pool configuration and publishes it as
 * proxykey55. It needs two values from the Vert.x tasks, which must therefore run first: the
 * thread factory under proxykey31 and the context handler under proxykey46. Afterwards, the Vert.x
 * core build task and the runtime synthetic bean task both read proxykey55.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.concurrent.ThreadFactory;

import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.threads.ContextHandler;

public class ThreadPoolSetup$createExecutor2117483448 implements StartupTask {

    public ThreadPoolSetup$createExecutor2117483448() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        Object[] args = $quarkus$createArray();
        deploy_0(startupContext, args);
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        // The cast assumes the MicroProfile Config instance is a SmallRyeConfig; if it is not,
        // this throws ClassCastException.
        ThreadPoolConfig mapping = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ThreadPoolConfig.class, "quarkus.thread-pool");
        RuntimeValue<ThreadPoolConfig> runtimeValue = new RuntimeValue(mapping);
        ExecutorRecorder recorder = new ExecutorRecorder(runtimeValue);
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        // The launch mode is fixed to NORMAL here instead of being read at runtime.
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        ThreadFactory threadFactory = (ThreadFactory) startupContext.getValue("proxykey31");
        ContextHandler contextHandler = (ContextHandler) startupContext.getValue("proxykey46");
        // Whatever setupRunTime returns is stored without a type check. The Vert.x build task
        // later casts it to ExecutorService.
        startupContext.putValue("proxykey55", recorder.setupRunTime(shutdownContext, launchMode, threadFactory, contextHandler));
    }

    public Object[] $quarkus$createArray() {
        Object[] array = new Object[0];
        return array;
    }
}
