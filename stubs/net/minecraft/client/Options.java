// Stand-in for Minecraft's client Options: only the camera type the mod reads, so it runs without the game.
package net.minecraft.client;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

}
