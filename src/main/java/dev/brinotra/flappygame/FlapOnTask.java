/*
 * Timer task that sets the game's shared bird frame field to 1 when it fires.
 */
package dev.brinotra.flappygame;

import com.badlogic.gdx.utils.Timer;

class FlapOnTask extends Timer.Task {

    final FlappyGame game;

    FlapOnTask(FlappyGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.frame = 1;
    }
}
