/*
 * Publishes the recorder's detector under proxykey20. Unlike the other Vert.x core tasks, it reads
 * no configuration: the recorder gets two RuntimeValue instances made with the no-argument
 * constructor.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

public class VertxCoreProcessor$ioThreadDetector1463825589 implements StartupTask {

    public VertxCoreProcessor$ioThreadDetector1463825589() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.ioThreadDetector");
        Object[] args = $quarkus$createArray();
        deploy_0(startupContext, args);
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        RuntimeValue runtimeValue = new RuntimeValue();
        RuntimeValue runtimeValue2 = new RuntimeValue();
        VertxCoreRecorder recorder = new VertxCoreRecorder(runtimeValue, runtimeValue2);
        startupContext.putValue("proxykey20", recorder.detector());
    }

    /**
     * Returns a zero-length array, which deploy_0 accepts but does not read.
     */
    public Object[] $quarkus$createArray() {
        Object[] array = new Object[0];
        return array;
    }
}
