// Stand-in for GSYVideoPlayer's Exo2PlayerManager (the ExoPlayer engine of a video renderer, not
// rebuilt): only named as the engine given to PlayerFactory.setPlayManager.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
