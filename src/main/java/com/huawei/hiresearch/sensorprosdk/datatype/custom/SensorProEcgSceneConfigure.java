/*
 * Carries the scene code string for an ECG command, extending ECGCommandGenerator; it starts at
 * RUN_INSIDE, and setScene swaps in another Scene's code.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

import com.huawei.hiresearch.sensorprosdk.service.custom.generators.ECGCommandGenerator;

public class SensorProEcgSceneConfigure extends ECGCommandGenerator {
    private String scene;

    public SensorProEcgSceneConfigure(){
        this.scene = Scene.RUN_INSIDE.value;
    }

    /**
     * Returns this so calls can be chained; a null scene throws NullPointerException when its
     * value is read.
     */
    public SensorProEcgSceneConfigure setScene(Scene scene) {
        this.scene = scene.value;
        return this;
    }

    public String getScene() {
        return scene;
    }

    @Override
    public String toString() {
        return "SensorProEcgSceneConfigure{" +
                "scene='" + scene + '\'' +
                '}';
    }

    public enum Scene {
        /** 室内跑步 */
        RUN_INSIDE("4000"),
        /** 室外跑步 */
        RUN_OUTSIDE("4100"),
        /** 室外步行 */
        WALK_OUTSIDE("4200"),
        /** 室外骑行 */
        RIDE_OUTSIDE("4300"),
        /** 室内骑行*/
        RIDE_INSIDE("4400"),
        /** 自由运动*/
        FREEDOM_EXERCISE("4500"),
        /** 上下楼*/
        UP_FLOOR("4600"),
        /** 佩戴检测*/
        WEAR_DETECT("4700");

        /**
         * Only the code string leaves the enum: getScene returns it, not the Scene constant.
         */
        private final String value;

        Scene(String value) {
            this.value = value;
        }
    }


}
