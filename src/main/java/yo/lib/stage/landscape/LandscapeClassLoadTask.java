/*
 * Creates the landscape described by an info through its class's no-argument constructor,
 * initializes it with the stage model and info, and adds its preload task as a child of this task.
 */
package yo.lib.stage.landscape;

import yo.lib.stage.model.YoStageModel;

public class LandscapeClassLoadTask extends LandscapeLoadTask {

    private YoStageModel myStageModel;
    private LandscapeInfo myInfo;

    public LandscapeClassLoadTask(YoStageModel stageModel, LandscapeInfo info) {
        myStageModel = stageModel;
        myInfo = info;
        landscapeString = info.id;
        myName = "LandscapeClassLoadTask, class=" + info.landscapeClass.getName();
    }

    @Override
    protected void doInit() {
        super.doInit();
        Class klass = myInfo.landscapeClass;
        // The stub class gets no instance or preload work here.
        if (klass != StubLandscape.class) {
            // load the rest of landscape
            try {
                // If construction fails the task finishes with the error and the exception is
                // rethrown as a RuntimeException.
                landscape = (Landscape) klass.newInstance();
            } catch (InstantiationException e) {
                errorFinish(e);
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                errorFinish(e);
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            landscape.init(myStageModel, myInfo);
            add(landscape.createPreloadTask(myStageModel), true);
        }
    }
}
