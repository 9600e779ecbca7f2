/*
 * Timer task that sets the game's shared bird frame field back to 0 when it fires.
 */
package dev.brinotra.flappygame;

import com.badlogic.gdx.utils.Timer;

class FlapOffTask extends Timer.Task {

    final FlappyGame game;

    FlapOffTask(FlappyGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.frame = 0;
    }
}
