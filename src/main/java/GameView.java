/*
 * Runs a single-screen game on a fixed 240 by 320 canvas. A keypad-steered player eats green
 * blocks that cross the screen sideways, and a red block ends the round. Each paint call is one
 * frame: it sizes the player from the eaten count, tops up and moves the obstacle Vector, tests
 * collisions, moves and draws the player, plays the eat and bite animations, draws the HUD and,
 * once the field has drained, slides in a game-over panel. keyPressed and keyReleased only set
 * direction, pause and menu state, which the next paint reads, and resetGame restores the round
 * fields for a new start. Best and top scores go through HighScores, and screen changes go through
 * the midlet's display and menu.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * paint both advances and draws the game, so each repaint is one step of play and the pace of the
 * game follows the repaint rate.
 */
public final class GameView extends Canvas
{

// Main objects

private HungryBlocks_N240_320 midlet;
/**
 * Fixed at 240 by 320 in the constructor; every edge clamp, centring sum and the game-over panel
 * width are computed from these two values.
 */
int screenWidth,screenHeight;
/**
 * While true, paint does no game work and only draws the PAUSED bar, so obstacles, player and
 * frameCount stay frozen; keyPressed toggles it, and only while no game-over panel is showing.
 */
private boolean paused=false;
boolean active=true;
/**
 * Checked on every running frame before the music is started again.
 */
boolean soundOn=true;
// Read by the menu: a game has been started, and the last one was left from its game-over panel
int gameStarted, gameOver;
/**
 * score grows by 100 for each green block eaten; speed is set to 1 when the game-over panel is
 * confirmed.
 */
int score=0,level=0,speed=0;
Random random;

/**
 * Counts unpaused frames. Sprite cells flip on frameCount % 4 < 2, so each cell shows for two
 * frames, and eat and bite steps advance when frameCount % 4 == 0, so each lasts four frames.
 */
int frameCount ;

// Obstacles
private Vector obstacles;
/**
 * Direction of the key being held, in keypad codes 2 up, 4 left, 6 right and 8 down, or -1 when
 * none; the movement switch in paint reads only this, so the player moves just while a key is
 * down.
 */
byte pendingDirection;
/**
 * Direction the player faces, in the same codes; it picks the sprite and which side of the hit box
 * is trimmed, and it keeps its value after the key is released.
 */
private byte direction;
/**
 * Current walking cell, 0 or 1, used as the row into the player box tables.
 */
private byte animFrame;

/**
 * Vector index of the first inactive obstacle found this frame, or -1; only that one is removed
 * per frame.
 */
private byte removeIndex;
/**
 * Vector index of the green block eaten this frame, or -1; it is used after the obstacle loop.
 */
private byte hitIndex;
/**
 * Eat animation step, 0 to 3, indexing the yellow arrays; it goes back to 0 when the animation
 * ends.
 */
private byte biteFrame;
/**
 * Bite animation step, 0 to 2, into the red frame arrays; one shared counter, read and advanced
 * through each obstacle's view reference.
 */
byte animIndex;
/**
 * Picks the red bite frames: 3 draws the up frames and 4 the down frames; 2 on a right-to-left
 * block and 1 on a left-to-right block draw the opposite horizontal frames; any other value draws
 * left frames for kind 0 and right frames for kind 1.
 */
byte biteMode;

// Player position and size
int playerX;
/**
 * Top edge of the player; after a bite it is set to -100 so the sprite sits above the visible
 * screen.
 */
int playerY;
/**
 * playerWidth and playerHeight are rewritten on every unpaused frame from eatenCount, as 26, 33 or
 * 40.
 */
int playerWidth;
private int playerHeight;

// Difficulty & lives
int maxObstacles;

int difficulty;
/**
 * Starts at 3 and drops by one on each red hit; the end of the round in paint follows
 * spawnStopped, which the same hit sets.
 */
private int lives;
/**
 * Green blocks eaten this round; it alone sets sizeLevel.
 */
private int eatenCount;
/**
 * 0, 1 or 2, selecting the small, medium or large sprite sets and hit-box trims.
 */
private int sizeLevel;

// Flags
private boolean removePending, scored;
/**
 * spawnPending is cleared when a grey type 2 obstacle leaves the screen. collided holds the latest
 * overlap result, and while it is true no further obstacle is tested.
 */
boolean spawnPending, collided;
/**
 * True from a green hit until the four-step eat animation finishes; until then the yellow frames
 * replace the walking sprite.
 */
private boolean eating;
/**
 * poisoned hides the player until the bite animation ends. spawnStopped, set by a red hit, stops
 * new obstacles, skips collision tests, ignores direction keys and lets the field drain. resetDue
 * is raised every 1600 frames.
 */
boolean poisoned, spawnStopped, resetDue;

// Images
private Image background, backgroundFrame;
private Image playerLeft, playerLeftMedium, playerLeftLarge;
private Image  playerRight, playerRightMedium, playerRightLarge, playerUp;
private Image  playerUpMedium, playerUpLarge, playerDown, playerDownMedium, playerDownLarge;
/**
 * These block images and the red frame arrays are reached through obs.view when obstacles are
 * drawn.
 */
Image greenBlock, redBlock,fadedGreenBlock, fadedRedBlock;
/**
 * Four eat-animation frames for each direction and size, indexed by biteFrame.
 */
private Image[] yellowLeftSmall=new Image[4];
private Image[] yellowLeftMedium=new Image[4];
private Image[] yellowLeftLarge=new Image[4];
private Image[] yellowRightSmall=new Image[4];
private Image[] yellowRightMedium=new Image[4];
private Image[] yellowRightLarge=new Image[4];
private Image[] yellowUpSmall=new Image[4];
private Image[] yellowUpMedium=new Image[4];
private Image[] yellowUpLarge=new Image[4];
private Image[] yellowDownSmall=new Image[4];
private Image[] yellowDownMedium=new Image[4];
private Image[] yellowDownLarge=new Image[4];
/**
 * Three bite frames per direction, indexed by animIndex while a red block is shown as hit.
 */
Image[] redLeftFrames=new Image[3];
Image[] redRightFrames=new Image[3];
Image[] redUpFrames=new Image[3];
Image[] redDownFrames=new Image[3];
private Image playAgainImage, submitScoreImage;

// Animation frame boxes
private int[][] smallHorizontalBox={{0,0,0,26,20},{1,27,0,26,20}};
/**
 * Each row of these box tables is {cell, x offset, y offset, width, height} for one cell of a
 * two-cell sprite sheet. paint clips to width by height at the sprite's position and draws the
 * sheet shifted left by the x offset, so only that cell shows. Vertical boxes swap the width and
 * height of their horizontal partners.
 */
private int[][] smallVerticalBox={{0,0,0,20,26},{1,21,0,20,26}};
private int[][] mediumHorizontalBox={{0,0,0,33,25},{1,34,0,33,25}};
private int[][] mediumVerticalBox={{0,0,0,25,33},{1,26,0,25,33}};
private int[][] largeHorizontalBox={{0,0,0,40,30},{1,41,0,40,30}};
private int[][] largeVerticalBox={{0,0,0,30,40},{1,31,0,30,40}};
/**
 * Block sheets use the same row format: two 26 by 26 cells, the second starting at x 27.
 */
int[][] greenBlockFrames={{0,0,0,26,26},{1,27,0,26,26}};
int[][] redBlockFrames={{0,0,0,26,26},{1,27,0,26,26}};
// Game state
boolean gameEnded;
/**
 * 0 while the game-over panel slides in or rests; 1 once it has been dismissed and is sliding out
 * to the left.
 */
int overPhase;
/**
 * Horizontal offset of the panel: it starts at screenWidth, off to the right, reaches 0 when
 * centred and passes -240 when it leaves.
 */
int overSlideX;
/**
 * Top of the panel, 320/2 - 60 = 100, so the 80 pixel panel spans y 100 to 180.
 */
int overY;

/**
 * Sets the starting round state and loads the images. The Music object is created here and stored
 * on the midlet, where paint and the key handlers start and stop it.
 */
GameView(HungryBlocks_N240_320 midlet)
{   
    // Text helpers are prepared before any frame can call TextUtil.drawText.
    TextUtil.init();
   
    
    midlet.music=new Music();
    random=new Random();
    this.midlet=midlet;
    // The size is fixed rather than read from the canvas, so the whole layout assumes a 240 by 320
    // screen.
    screenWidth=240;
    screenHeight=320;
    obstacles = new Vector();
    playerWidth=26;
    playerHeight=26;
    // Center player
    playerX=screenWidth/2 - playerWidth/2;
    // Centring uses the 26 pixel start size: (240/2 - 13, 320/2 - 13) = (107, 147).
    playerY=screenHeight/2 - playerHeight/2 ;

    // With no key held the player stays still until a direction key is pressed; it starts facing
    // left.
    pendingDirection=-1;
    direction=4;
    // Both index slots use -1 for none.
    removeIndex=-1;
    hitIndex=-1;
    difficulty=1;   // Initial difficulty
    maxObstacles=10; // Start with few obstacles
    spawnPending=false;
    lives=3;
    collided=false;
    eating=false;
    poisoned=false;
    spawnStopped=false;
    gameEnded=false;
    overPhase=0;
    overSlideX=screenWidth;
    overY=screenHeight/2-60;
        // One try covers every load, so a file that fails leaves itself and every image after it
        // null, and the exception is only printed.
        try{
                    background = Image.createImage("/gmimg/bg.png");
                    backgroundFrame=Image.createImage("/gmimg/bgframe.png");
                    playerLeft=Image.createImage("/gmimg/userimg_l.png");
                    playerRight=Image.createImage("/gmimg/userimg_r.png");
                    playerUp=Image.createImage("/gmimg/userimg_u.png");
                    playerDown=Image.createImage("/gmimg/userimg_d.png");
                    playerLeftMedium=Image.createImage("/gmimg/userimg_l1.png");
                    playerRightMedium=Image.createImage("/gmimg/userimg_r1.png");
                    playerUpMedium=Image.createImage("/gmimg/userimg_u1.png");
                    playerDownMedium=Image.createImage("/gmimg/userimg_d1.png");
                    playerLeftLarge=Image.createImage("/gmimg/userimg_l2.png");
                    playerRightLarge=Image.createImage("/gmimg/userimg_r2.png");
                    playerUpLarge=Image.createImage("/gmimg/userimg_u2.png");
                    playerDownLarge=Image.createImage("/gmimg/userimg_d2.png");
                    greenBlock=Image.createImage("/gmimg/gr_block.png");
                    redBlock=Image.createImage("/gmimg/rd_block.png");
                    fadedGreenBlock=Image.createImage("/gmimg/f_gr_block.png");
                    fadedRedBlock=Image.createImage("/gmimg/f_rd_block.png");
                    Image.createImage("/gmimg/lifeimg.png");
                    playAgainImage=Image.createImage("/gmimg/playagain.png");
                    submitScoreImage=Image.createImage("/gmimg/submitscore.png");

                    // Each pass loads frame i of the small, medium and large sets for all four
                    // directions; the medium and large names put 1 or 2 before the index, so i = 3
                    // gives ylgrani_l3, ylgrani_l13 and ylgrani_l23.
                    for(int i=0;i<4;i++)
                    {

                    yellowLeftSmall[i]=Image.createImage("/gmimg/ylgrani_l"+i+".png");
                    yellowRightSmall[i]=Image.createImage("/gmimg/ylgrani_r"+i+".png");
                    yellowUpSmall[i]=Image.createImage("/gmimg/ylgrani_u"+i+".png");
                    yellowDownSmall[i]=Image.createImage("/gmimg/ylgrani_d"+i+".png");

                    yellowLeftMedium[i]=Image.createImage("/gmimg/ylgrani_l1"+i+".png");
                    yellowRightMedium[i]=Image.createImage("/gmimg/ylgrani_r1"+i+".png");
                    yellowUpMedium[i]=Image.createImage("/gmimg/ylgrani_u1"+i+".png");
                    yellowDownMedium[i]=Image.createImage("/gmimg/ylgrani_d1"+i+".png");

                    yellowLeftLarge[i]=Image.createImage("/gmimg/ylgrani_l2"+i+".png");
                    yellowRightLarge[i]=Image.createImage("/gmimg/ylgrani_r2"+i+".png");
                    yellowUpLarge[i]=Image.createImage("/gmimg/ylgrani_u2"+i+".png");
                    yellowDownLarge[i]=Image.createImage("/gmimg/ylgrani_d2"+i+".png");
                    }

                    // Three bite frames per direction, one file per index.
                    for (int i = 0; i < 3; i++) 
                    {
                    redLeftFrames[i] = Image.createImage("/gmimg/rdylani_l" + i + ".png");
                    redRightFrames[i] = Image.createImage("/gmimg/rdylani_r" + i + ".png");
                    redUpFrames[i] = Image.createImage("/gmimg/rdylani_u" + i + ".png");
                    redDownFrames[i] = Image.createImage("/gmimg/rdylani_d" + i + ".png");
                    }

        }catch(Exception e){System.out.println("Exception in Image "+e);}

    }

/**
 * Only logs when the canvas is shown; the images were loaded in the constructor.
 */
public final void showNotify(){

        try {
        System.out.println("images loaded");
       }catch(Exception ex){System.out.println("Exception caught "+ex);}
        }
        /**
         * Nothing is paused or stopped here when the canvas is hidden.
         */
        public final void hideNotify() {
}

 /**
  * Advances and draws one frame in a fixed order: size, background, spawn, then for each obstacle
  * the collision test, drawing and movement, then list upkeep, player move, player draw, HUD, end
  * check and music, and last the game-over panel. Collisions use the player's position from before
  * this frame's move, and the panel is drawn last so it covers the field.
  */
 public final void paint(Graphics g)
    {
         if(!paused){
            // Size steps with eatenCount: 0 to 11 eaten gives 26, 12 to 24 gives 33, and 25 or
            // more gives 40. The 12th block eaten therefore switches to the medium set on the next
            // frame.
            if(eatenCount < 12)
            {
                playerWidth = 26;
                playerHeight = 26;
                sizeLevel = 0;
            }
            else if(eatenCount <= 24) 
            {
                playerWidth = 33;
                playerHeight = 33;
                sizeLevel = 1;
            } 
            else if(eatenCount > 24)
            {
                playerWidth = 40;
                playerHeight = 40;
                sizeLevel = 2;
            }

            // Counted only in unpaused frames, so pauses do not advance the animations or the
            // 1600-frame cycle.
            frameCount++;
            // The blue fill covers the whole canvas before the centred background is drawn over
            // it.
            g.setColor(0,0,255);
            g.fillRect(0,0,screenWidth,screenHeight);
            g.drawImage(background,screenWidth / 2,screenHeight / 2,Graphics.VCENTER|Graphics.HCENTER);

            // Spawn obstacles
            if (obstacles.size() < maxObstacles && !spawnStopped) 
            {
                // At most one obstacle is added per frame until maxObstacles is reached, so a
                // fresh round fills to 10 over its first 10 frames; after a red hit none are
                // added.
                obstacles.addElement(new Obstacle(this));
            }

            // A byte index is enough because the list is capped by maxObstacles; the same index is
            // stored in hitIndex or removeIndex.
            for (byte i=0; i < obstacles.size();i++) 
            {
                Obstacle obs = (Obstacle) obstacles.elementAt(i);
                
                // Tests stop for the rest of the frame once a hit is found, and stop altogether
                // after a red hit, so at most one block is eaten per frame.
                if (!collided && !spawnStopped)
                {
                        // The player box is trimmed across its direction of travel, by 6, 9 or 11
                        // pixels for the three sizes. For example, a small player moving left
                        // tests a 26 by 20 box, the same size as the cells in smallHorizontalBox.
                        if (sizeLevel==0) 
                        {
                            if(direction == 4 || direction == 6) 
                            {
                                collided = rectsOverlap(obs.x, obs.y, obs.width, obs.height, playerX, playerY, playerWidth, playerHeight-6 );
                            } 
                            else if(direction == 2 || direction == 8) 
                            {
                                collided = rectsOverlap(obs.x, obs.y, obs.width, obs.height, playerX, playerY, playerWidth-6, playerHeight );
                            }
                        } 
                        else if(sizeLevel == 1) 
                        {
                            if(direction == 4 || direction == 6)
                            {
                                collided = rectsOverlap(obs.x, obs.y, obs.width, obs.height, playerX, playerY, playerWidth, playerHeight-9 );
                            } 
                            else if(direction == 2 || direction == 8) 
                            {
                                collided = rectsOverlap(obs.x, obs.y, obs.width, obs.height, playerX, playerY, playerWidth-9, playerHeight );
                            }
                        } 
                        else if(sizeLevel == 2)
                        {
                            if (direction == 4 || direction == 6) 
                            {
                                // At the large size the arguments are swapped, so the obstacle's
                                // corners and centre are tested inside the player box instead of
                                // the player's inside the obstacle's.
                                collided = rectsOverlap(playerX, playerY, playerWidth, playerHeight-11, obs.x, obs.y, obs.width, obs.height);
                            }
                            else if (direction == 2 || direction == 8) 
                            {
                                collided = rectsOverlap(playerX, playerY, playerWidth-11, playerHeight, obs.x, obs.y, obs.width, obs.height);
                            }
                        }

                    if (collided)
                    {
                        // Type 0 is a green block: it scores 100, counts toward growth and starts
                        // the eat animation; its Vector slot is refilled after the loop using
                        // hitIndex.
                        if (obs.type == 0)
                        {
                            score += 100;
                            eatenCount++;
                            scored = true;
                            hitIndex = i;

                            eating=true;
                            // The player turns to face the block it hit. Moving left into a block
                            // with a greater x faces right, and the mirror case faces left. Moving
                            // up this applies only when playerY < obs.y, and moving down only when
                            // playerY > obs.y; x then decides the side, and equal x keeps the
                            // direction.
                            if(direction == 4)
                            { 
                                if (playerX < obs.x)
                                {
                                    direction = 6;
                                    // A held key is redirected too, so the movement switch carries
                                    // the player toward the new facing; with no key held,
                                    // pendingDirection stays -1.
                                    if (pendingDirection != -1)pendingDirection = 6;
                                }
                            } 
                            else if(direction == 6) 
                            {
                                if (playerX > obs.x)
                                {
                                    direction = 4;
                                    if (pendingDirection != -1)pendingDirection = 4;
                                }
                            }
                            else if(direction == 2)
                            { 
                                if (playerY < obs.y)
                                {
                                    if (playerX < obs.x)
                                    {
                                        direction = 6;
                                        if (pendingDirection != -1)pendingDirection = 6;
                                    }
                                    else if (playerX > obs.x)
                                    {
                                        direction = 4;
                                        if (pendingDirection != -1)pendingDirection = 4;
                                    }
                                }
                            }
                            else if(direction == 8) 
                            {
                                if (playerY > obs.y)
                                {
                                    if (playerX < obs.x)
                                    {
                                        direction = 6;
                                        if (pendingDirection != -1)pendingDirection = 6;
                                    }
                                    else if (playerX > obs.x) 
                                    {
                                        direction = 4;
                                        if (pendingDirection != -1)pendingDirection = 4;
                                    }
                                }
                            }
                        } 
                        else if(obs.type == 1)
                        {
                            // Type 1 is a red block: it is marked for the bite animation, spawning
                            // stops, a life is lost, and from here the field drains toward the end
                            // of the round.
                            poisoned = true;
                            obs.hit = true;
                            spawnStopped = true;
                            lives--;
                            // biteMode follows the held key, not the facing. For example, holding
                            // left against a right-to-left block whose x is less than playerX sets
                            // 2. With no key held or no branch matching, biteMode keeps its value,
                            // which the end of each bite sets back to 0.
                            if(pendingDirection == 4)
                            { 
                                if (obs.kind == 0 && playerX > obs.x) 
                                {
                                    biteMode = 2;
                                }
                            } 
                            else if(pendingDirection == 6)
                            {
                                if (obs.kind == 1 && playerX < obs.x)
                                {
                                    biteMode = 1;
                                }
                            } 
                            else if(pendingDirection == 2 || pendingDirection == 8) 
                            {
                                if(playerY < obs.y)
                                {
                                    biteMode = 3;
                                }
                                else if(playerY > obs.y)
                                { 
                                    biteMode = 4;
                                }
                            }
                        }
                        else
                        {
                            // A grey type 2 block is no hit, so the tests go on.
                            collided = false;
                        }
                    }
                }
                
                // Draw obstacle
                if(obs.active) 
                {
                    // kind picks the travel direction and image set: kind 0 draws the normal
                    // images, and kind 1 the faded ones.
                    switch(obs.kind)
                    {
                        case 0: // Right to left
                            if(obs.type == 0) 
                            {
                                // Frames where frameCount % 4 is 0 or 1 show cell 0, and those
                                // where it is 2 or 3 show cell 1.
                                if(frameCount % 4 < 2)
                                {
                                    obs.frame = 0;
                                }
                                else 
                                {
                                    obs.frame = 1;
                                }
                                // Clip-and-shift draws one cell of the sheet: for cell 1 the clip
                                // is 26 by 26 at (x, y) and the sheet is drawn at x - 27, so its
                                // columns 27 to 52 fall inside the clip. The clip is then reset to
                                // the full screen so later drawing is not cut off.
                                g.setClip(obs.x,obs.y,obs.view.greenBlockFrames[obs.frame][3],obs.view.greenBlockFrames[obs.frame][4]);
                                g.drawImage(obs.view.greenBlock,obs.x-obs.view.greenBlockFrames[obs.frame][1],obs.y-
                                obs.view.greenBlockFrames[obs.frame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,obs.view.screenWidth,obs.view.screenHeight);
                            } 
                            else if(obs.type == 1) 
                            {
                                // Red blocks run the same cycle with the cells swapped, so they
                                // show cell 1 when green blocks show cell 0.
                                if(!obs.hit)
                                {
                                    if(frameCount % 4 < 2)
                                    {
                                        obs.frame = 1;
                                    }
                                    else
                                    {
                                        obs.frame = 0;
                                    }
                                    g.setClip(obs.x,obs.y,obs.view.redBlockFrames[obs.frame][3],obs.view.redBlockFrames[obs.frame][4]);
                                    g.drawImage(obs.view.redBlock,obs.x-obs.view.redBlockFrames[obs.frame][1],obs.y-obs.view.redBlockFrames[obs.frame][2],Graphics.TOP|Graphics.LEFT);
                                    g.setClip(0, 0, obs.view.screenWidth, obs.view.screenHeight);
                                }
                                else if(obs.hit)
                                { 
                                    // While hit, the block is replaced by a bite frame chosen by
                                    // biteMode, with fixed x shifts that differ by mode and frame:
                                    // left frames at x - 26, and up frames at x - 21, x - 5 and x
                                    // + 4.
                                    if(obs.view.biteMode == 2) 
                                    {
                                         g.drawImage(obs.view.redRightFrames[obs.view.animIndex],obs.x,obs.y,Graphics.TOP|Graphics.LEFT);  
                                    } 
                                    else if(obs.view.biteMode == 3)
                                    {
                                        if(obs.view.animIndex == 0) 
                                        { 
                                            g.drawImage(obs.view.redUpFrames[obs.view.animIndex],obs.x-21,obs.y,Graphics.TOP|Graphics.LEFT);  
                                        }
                                        else if(obs.view.animIndex == 1)
                                        { 
                                            g.drawImage(obs.view.redUpFrames[obs.view.animIndex],obs.x-5,obs.y,Graphics.TOP|Graphics.LEFT);  
                                        }
                                        else if(obs.view.animIndex == 2)
                                        { 
                                            g.drawImage(obs.view.redUpFrames[obs.view.animIndex],obs.x+4,obs.y,Graphics.TOP|Graphics.LEFT);  
                                        } 
                                    }
                                    else if(obs.view.biteMode == 4) 
                                    {
                                        g.drawImage(obs.view.redDownFrames[obs.view.animIndex],obs.x,obs.y,Graphics.TOP|Graphics.LEFT);
                                    } 
                                    else 
                                    {
                                        g.drawImage(obs.view.redLeftFrames[obs.view.animIndex],obs.x-26,obs.y,Graphics.TOP|Graphics.LEFT);  
                                    }

                                    // animIndex advances on every fourth frame, so a bite runs 9
                                    // to 12 frames depending on where in the four-frame cycle the
                                    // hit came. It advances only inside this obstacle's draw, so
                                    // only while the hit block is still active.
                                    if(obs.view.frameCount % 4 == 0) obs.view.animIndex++;
                                    // After the third frame the bite ends: poisoned and collided
                                    // clear, the player is centred horizontally and parked at y
                                    // -100 above the screen, and the held direction is dropped.
                                    // Because spawnStopped makes direction keys ignored, the
                                    // player stays there until resetGame.
                                    if(obs.view.animIndex > 2)
                                    {
                                        obs.view.animIndex = 0;
                                        obs.view.poisoned = false;
                                        obs.view.collided = false;
                                        obs.view.playerX = obs.view.screenWidth / 2 - obs.view.playerWidth / 2;
                                        obs.view.playerY = -100;
                                        obs.hit = false;
                                        obs.view.biteMode = 0;
                                        obs.view.pendingDirection = -1;
                                    }
                                }
                            } 
                            else if(obs.type == 2)
                            {
                                g.setColor(110,110,110);
                                g.fillRect(obs.x,obs.y,obs.width,obs.height);
                            }
                            break;

                        case 1: // Left to right
                            if(obs.type == 0)
                            {
                                if(frameCount % 4 < 2)
                                {
                                    obs.frame = 0;
                                }
                                else 
                                {
                                    obs.frame = 1;
                                }
                                g.setClip(obs.x,obs.y,obs.view.greenBlockFrames[obs.frame][3],obs.view.greenBlockFrames[obs.frame][4]);
                                // Left-to-right blocks use the faded images with the same cell
                                // boxes.
                                g.drawImage(obs.view.fadedGreenBlock,obs.x-obs.view.greenBlockFrames[obs.frame][1],obs.y-obs.view.greenBlockFrames[obs.frame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,obs.view.screenWidth,obs.view.screenHeight);
                            } 
                            else if(obs.type==1) 
                            {
                                if(!obs.hit) 
                                {
                                    if(frameCount % 4 < 2)
                                    {
                                        obs.frame = 1;
                                    }
                                    else 
                                    {
                                        obs.frame = 0;
                                    }
                                    g.setClip(obs.x,obs.y,obs.view.redBlockFrames[obs.frame][3],obs.view.redBlockFrames[obs.frame][4]);
                                    g.drawImage(obs.view.fadedRedBlock,obs.x-obs.view.redBlockFrames[obs.frame][1],obs.y-obs.view.redBlockFrames[obs.frame][2],Graphics.TOP|Graphics.LEFT);
                                    g.setClip(0,0,obs.view.screenWidth,obs.view.screenHeight);
                                } 
                                else if(obs.hit) 
                                {
                                    // Mirror of the kind 0 choice: biteMode 1 shows the left
                                    // frames, 3 and 4 the vertical ones, and anything else the
                                    // right frames.
                                    if(obs.view.biteMode == 1) 
                                    {
                                        g.drawImage(obs.view.redLeftFrames[obs.view.animIndex],obs.x-26,obs.y,Graphics.TOP|Graphics.LEFT);  
                                    }
                                    else if(obs.view.biteMode == 3) 
                                    {
                                        if(obs.view.animIndex == 0)
                                        { 
                                            g.drawImage(obs.view.redUpFrames[obs.view.animIndex],obs.x-21,obs.y,Graphics.TOP|Graphics.LEFT);  
                                        }
                                        else if(obs.view.animIndex == 1)
                                        { 
                                            g.drawImage(obs.view.redUpFrames[obs.view.animIndex],obs.x-5,obs.y,Graphics.TOP|Graphics.LEFT);  
                                        }
                                        else if(obs.view.animIndex == 2) 
                                        { 
                                            g.drawImage(obs.view.redUpFrames[obs.view.animIndex],obs.x+4,obs.y,Graphics.TOP|Graphics.LEFT);  
                                        } 
                                    }
                                    else if(obs.view.biteMode == 4)
                                    { 
                                        g.drawImage(obs.view.redDownFrames[obs.view.animIndex],obs.x,obs.y,Graphics.TOP|Graphics.LEFT);  
                                    } 
                                    else
                                    {
                                        g.drawImage(obs.view.redRightFrames[obs.view.animIndex],obs.x,obs.y,Graphics.TOP|Graphics.LEFT);  
                                    }

                                    if(obs.view.frameCount % 4 == 0) obs.view.animIndex++;
                                    if(obs.view.animIndex > 2)
                                    {
                                        obs.view.animIndex = 0;
                                        obs.view.poisoned = false;
                                        obs.view.collided = false;
                                        obs.view.playerX = obs.view.screenWidth / 2 - obs.view.playerWidth / 2;
                                        obs.view.playerY = -100;
                                        obs.hit = false;
                                        obs.view.biteMode = 0;
                                        obs.view.pendingDirection = -1;
                                    }
                                }
                            } 
                            else if(obs.type == 2) 
                            {
                                g.setColor(110, 110, 110);
                                g.fillRect(obs.x,obs.y,obs.width,obs.height);
                            }
                            break;
                    }

                    // After a red hit, every remaining obstacle is forced to speed 6, so the field
                    // clears quickly.
                    if (obs.view.spawnStopped) obs.speed = 6;

                    switch(obs.kind) 
                    {
                        case 0:
                            // A right-to-left obstacle moves until its right edge reaches x 0 or
                            // less, then goes inactive; the next frame's pass finds it and queues
                            // its removal.
                            if((obs.x+obs.width)>0)
                            {
                                obs.x -= obs.speed; 
                            }
                            else 
                            { 
                                obs.active=false; 
                                // A grey block leaving the screen clears spawnPending.
                                if(obs.type == 2) obs.view.spawnPending = false; 
                            }
                            break;
                        case 1:
                            // Left-to-right obstacles go inactive once x reaches screenWidth, that
                            // is, once they are fully off the right edge.
                            if (obs.x < obs.view.screenWidth) 
                            {
                                obs.x += obs.speed; 
                            }
                            else 
                            { 
                                obs.active = false; 
                                if (obs.type == 2) obs.view.spawnPending = false; 
                            }
                            break;
                    }

                } 
                else 
                {
                    // Only the first inactive obstacle of the frame is recorded, so one is removed
                    // per frame even when several are off screen.
                    removePending = true;
                    if (removeIndex == -1) removeIndex = i;
                }
            }

            if(removePending)
            {
                obstacles.removeElementAt(removeIndex);
                // Reinserting at the same index keeps every later index, hitIndex included, where
                // it was. Once spawning has stopped nothing is reinserted, so the list shrinks by
                // one per frame.
                if(!spawnStopped) obstacles.insertElementAt(new Obstacle(this), removeIndex);
                removePending = false;
                removeIndex = -1;
            }

            // scored is set only by a green hit, so this removes the eaten block and, unless
            // spawning has stopped, puts a new obstacle in its slot; clearing collided lets
            // testing resume next frame.
            if(collided && scored) 
            {
                obstacles.removeElementAt(hitIndex);
                if(!spawnStopped) obstacles.insertElementAt(new Obstacle(this), hitIndex);
                scored = false;
                hitIndex = -1;
                collided = false;
            }

            // Raised every 1600 unpaused frames; because frameCount is incremented first, the
            // first frame after a reset counts as 1.
            if(frameCount % 1600 == 0) resetDue = true;

            // Moves 6 pixels a frame in the held direction, then clamps to a 10 pixel margin.
            switch(pendingDirection) 
            {
                case 8:
                    if (playerY + playerHeight < screenHeight-10) playerY += 6;
                    // For example, a 26 pixel player moving down stops at playerY = 320 - 10 - 26
                    // = 284; the second test catches a step that would overshoot.
                    if (playerY + playerHeight > screenHeight-10) playerY = screenHeight-10-playerHeight;
                    break;
                case 2:
                    // Up and left stop at 10: from playerY 12, one step gives 6, which is clamped
                    // back to 10.
                    if(playerY>10)playerY -= 6;
                    if(playerY<10)playerY=10;

                    break;
                case 6:
                    if(playerX+playerWidth < screenWidth-10) playerX += 6;
                    if(playerX+playerWidth > screenWidth-10) playerX = screenWidth-10-playerWidth;
                    break;
                case 4:
                    if(playerX>10)playerX -= 6;
                    if(playerX< 10)playerX=10;
                    break;
            }
            // The player sprite is skipped entirely while poisoned, so only the red bite frames
            // show.
            if(!poisoned) 
            {
                if(frameCount % 4 < 2)
                {
                    animFrame = 0;
                }
                else 
                { 
                    animFrame = 1;
                }

                switch (direction)
                {
                    case 2:
                        // Walking sprites use clip-and-shift with the box tables; while eating,
                        // the whole yellow frame for biteFrame is drawn at a per-size offset
                        // instead.
                        if(!eating)
                        {  if(sizeLevel == 0) 
                            {
                                g.setClip(playerX,playerY,smallVerticalBox[animFrame][3],smallVerticalBox[animFrame][4]);
                                 g.drawImage(playerUp,playerX-smallVerticalBox[animFrame][1],playerY-smallVerticalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,screenWidth,screenHeight);
                            } 
                            else if(sizeLevel == 1)
                            {
                                g.setClip(playerX,playerY,mediumVerticalBox[animFrame][3],mediumVerticalBox[animFrame][4]);
                                g.drawImage(playerUpMedium,playerX-mediumVerticalBox[animFrame][1],playerY-mediumVerticalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,screenWidth,screenHeight);
                            }
                            else if(sizeLevel == 2) 
                            {
                                g.setClip(playerX,playerY,largeVerticalBox[animFrame][3],largeVerticalBox[animFrame][4]);
                                g.drawImage(playerUpLarge,playerX-largeVerticalBox[animFrame][1],playerY-largeVerticalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                        else if (eating) 
                        {
                            if(sizeLevel == 0) 
                            {
                                if(biteFrame == 0) 
                                {
                                    // Up eat frames start above the player and move down: small
                                    // frames are drawn at playerY - 25, - 19, - 2 and + 8.
                                    g.drawImage(yellowUpSmall[biteFrame],playerX,playerY-25,Graphics.TOP|Graphics.LEFT);
                                }
                                else if(biteFrame == 1) 
                                {
                                    g.drawImage(yellowUpSmall[biteFrame],playerX,playerY-19,Graphics.TOP|Graphics.LEFT);
                                } 
                                else if(biteFrame == 2) 
                                {
                                    g.drawImage(yellowUpSmall[biteFrame],playerX,playerY-2,Graphics.TOP|Graphics.LEFT);
                                } 
                                else if(biteFrame == 3) 
                                {
                                    g.drawImage(yellowUpSmall[biteFrame],playerX,playerY+8,Graphics.TOP|Graphics.LEFT);
                                }
                            }
                            if(sizeLevel == 1)
                            {
                                if(biteFrame == 0) 
                                {
                                    g.drawImage(yellowUpMedium[biteFrame],playerX,playerY-32,Graphics.TOP|Graphics.LEFT);
                                }
                                else if(biteFrame == 1) 
                                {
                                    g.drawImage(yellowUpMedium[biteFrame],playerX,playerY-23,Graphics.TOP|Graphics.LEFT);
                                }
                                else if (biteFrame == 2)
                                { 
                                    g.drawImage(yellowUpMedium[biteFrame],playerX,playerY-10,Graphics.TOP|Graphics.LEFT);
                                }
                                else if (biteFrame == 3) 
                                {
                                    g.drawImage(yellowUpMedium[biteFrame],playerX,playerY+8,Graphics.TOP|Graphics.LEFT);
                                }
                            }
                            else if (sizeLevel == 2)
                            { 
                                if(biteFrame == 0) 
                                {
                                    g.drawImage(yellowUpLarge[biteFrame],playerX,playerY-38,Graphics.TOP|Graphics.LEFT);
                                } 
                                else if (biteFrame == 1) 
                                {
                                    g.drawImage(yellowUpLarge[biteFrame],playerX,playerY-26,Graphics.TOP|Graphics.LEFT);
                                } 
                                else if(biteFrame == 2)
                                {  
                                    g.drawImage(yellowUpLarge[biteFrame],playerX,playerY-12,Graphics.TOP|Graphics.LEFT);
                                }
                                else if(biteFrame == 3) 
                                {
                                    g.drawImage(yellowUpLarge[biteFrame],playerX,playerY+8,Graphics.TOP|Graphics.LEFT);
                                }
                            }
                            // biteFrame steps every fourth frame; after frame 3 the eat animation
                            // ends and the walking sprite returns on the next frame.
                            if(frameCount % 4 == 0) biteFrame++;

                            if(biteFrame>3) 
                            {
                                biteFrame=0;
                                eating=false;
                            }
                        }
                        break;
                    case 4:
                        if(!eating) 
                        {
                            if(sizeLevel == 0)
                            {
                                g.setClip(playerX,playerY,smallHorizontalBox[animFrame][3],smallHorizontalBox[animFrame][4]);
                                g.drawImage(playerLeft,playerX-smallHorizontalBox[animFrame][1],playerY-smallHorizontalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                            else if(sizeLevel == 1)
                            {
                                g.setClip(playerX,playerY,mediumHorizontalBox[animFrame][3],mediumHorizontalBox[animFrame][4]);
                                g.drawImage(playerLeftMedium,playerX-mediumHorizontalBox[animFrame][1],playerY-mediumHorizontalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,screenWidth,screenHeight);
                            } 
                            else if(sizeLevel == 2) 
                            {
                                g.setClip(playerX,playerY,largeHorizontalBox[animFrame][3],largeHorizontalBox[animFrame][4]);
                                g.drawImage(playerLeftLarge,playerX-largeHorizontalBox[animFrame][1],playerY-largeHorizontalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        } 
                        else if(eating) 
                        {
                            if(sizeLevel== 0)
                            {
                                // Left-facing eat frames are anchored by their right edge at
                                // playerX plus the size's width of 26, 33 or 40, so they extend
                                // leftward from the player's right side.
                                g.drawImage(yellowLeftSmall[biteFrame],playerX+26,playerY,Graphics.TOP|Graphics.RIGHT);
                            }
                            else if(sizeLevel == 1) 
                            {
                                g.drawImage(yellowLeftMedium[biteFrame],playerX+33,playerY,Graphics.TOP|Graphics.RIGHT);
                            }
                            else if(sizeLevel == 2) 
                            { 
                                g.drawImage(yellowLeftLarge[biteFrame],playerX+40,playerY,Graphics.TOP|Graphics.RIGHT);
                            }
                            if(frameCount % 4 == 0) biteFrame++;
                            if(biteFrame>3)
                            {
                                biteFrame=0;
                                eating=false;
                            }
                        }
                        break;
                    case 6:
                        if(!eating)
                        {
                            if(sizeLevel==0) 
                            {
                                g.setClip(playerX,playerY,smallHorizontalBox[animFrame][3],smallHorizontalBox[animFrame][4]);
                                g.drawImage(playerRight,playerX-smallHorizontalBox[animFrame][1],playerY-smallHorizontalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,screenWidth,screenHeight);
                            }
                            else if(sizeLevel == 1) 
                            {
                                g.setClip(playerX,playerY,mediumHorizontalBox[animFrame][3],mediumHorizontalBox[animFrame][4]);
                                g.drawImage(playerRightMedium, playerX-mediumHorizontalBox[animFrame][1],playerY-mediumHorizontalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,screenWidth,screenHeight);
                            }
                            else if(sizeLevel == 2)
                            { 
                                g.setClip(playerX,playerY,largeHorizontalBox[animFrame][3],largeHorizontalBox[animFrame][4]);
                                g.drawImage(playerRightLarge,playerX-largeHorizontalBox[animFrame][1],playerY-largeHorizontalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0,0,screenWidth,screenHeight);
                            }
                        }
                        else if(eating) 
                        {
                            if(sizeLevel == 0)
                            {
                                // Right and down eat frames are drawn from the player's top-left
                                // corner.
                                g.drawImage(yellowRightSmall[biteFrame],playerX,playerY,Graphics.TOP|Graphics.LEFT);
                            }
                            else if(sizeLevel == 1) 
                            {
                                g.drawImage(yellowRightMedium[biteFrame],playerX,playerY,Graphics.TOP|Graphics.LEFT);
                            }
                            else if(sizeLevel == 2) 
                            {
                                g.drawImage(yellowRightLarge[biteFrame],playerX,playerY,Graphics.TOP|Graphics.LEFT);
                            }
                            if (frameCount % 4 == 0) biteFrame++;
                            if(biteFrame>3)
                            {
                                biteFrame=0;
                                eating=false;
                            }
                        }
                        break;
                    case 8:
                        if(!eating) 
                        {
                            if (sizeLevel == 0)
                            {
                                g.setClip(playerX,playerY,smallVerticalBox[animFrame][3],smallVerticalBox[animFrame][4]);
                                g.drawImage(playerDown,playerX-smallVerticalBox[animFrame][1],playerY-smallVerticalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                            else if(sizeLevel == 1) 
                            {
                                g.setClip(playerX,playerY,mediumVerticalBox[animFrame][3],mediumVerticalBox[animFrame][4]);
                                g.drawImage(playerDownMedium,playerX-mediumVerticalBox[animFrame][1],playerY-mediumVerticalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                            else if(sizeLevel == 2)
                            { 
                                g.setClip(playerX,playerY,largeVerticalBox[animFrame][3],largeVerticalBox[animFrame][4]);
                                g.drawImage(playerDownLarge,playerX-largeVerticalBox[animFrame][1],playerY-largeVerticalBox[animFrame][2],Graphics.TOP|Graphics.LEFT);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                        else if(eating)
                        { 
                            if(sizeLevel==0)
                            {
                                g.drawImage(yellowDownSmall[biteFrame],playerX,playerY,Graphics.TOP|Graphics.LEFT); 
                            }
                            else if(sizeLevel == 1)
                            {
                                g.drawImage(yellowDownMedium[biteFrame],playerX,playerY,Graphics.TOP|Graphics.LEFT);
                            }
                            else if(sizeLevel == 2) 
                            {
                              g.drawImage(yellowDownLarge[biteFrame],playerX,playerY,Graphics.TOP|Graphics.LEFT);
                            }

                            if(frameCount % 4 == 0) biteFrame++;

                            if(biteFrame> 3) 
                            {
                                biteFrame = 0;
                                eating=false;
                            }
                        }
                        break;
                }
            }


            // The frame overlay goes on after the field, so the border and the score text sit
            // above blocks and player.
            g.drawImage(backgroundFrame,0,0,Graphics.TOP|Graphics.LEFT);
            // Score shows the current round; Best reads HighScores.bestScore, which the key
            // handlers raise when a finished round is left.
            TextUtil.drawText(g,"Score "+ score,screenWidth-70,9,Graphics.TOP|Graphics.LEFT,0,TextUtil.smallFont);
            TextUtil.drawText(g,"Best "+ HighScores.bestScore,23,9,0,0,TextUtil.smallFont);
            g.setClip(0,0,screenWidth,screenHeight);

            // The round ends once spawning has stopped and the last obstacle has been removed,
            // which follows from a red hit and the one-per-frame drain.
            if(spawnStopped && obstacles.size()==0) 
            {
                if(!gameEnded)gameEnded=true;
            }
            
            // The music is started on every running frame while sound is on; any exception is
            // printed and the frame goes on.
            if(!gameEnded && soundOn)
            {
                 try{
                midlet.music.start();
                }catch(Exception ex){System.out.println("snd start exception in game");}
                
            }

            if(gameEnded)
            {
                try{ 
                midlet.music.stop();
                }catch(Exception ex){System.out.println("snd stop exception in game");}

                // Slide-in: overSlideX drops by 25 a frame from 240 (215, 190, ... 15, then -10
                // clamped to 0), so the panel settles in 10 frames.
                if(overPhase == 0) 
                {
                    overSlideX -= 25;
                    if (overSlideX <= 0) overSlideX = 0;
                } 
                else if(overPhase == 1)
                {
                    // Slide-out: from 0 it takes 10 frames to pass -240 (-25 ... -250); then the
                    // panel fields reset and gameEnded clears, so the normal end check applies
                    // again.
                    overSlideX -= 25;
                    if (overSlideX <= -240)
                    {
                        overSlideX = 240;
                        overPhase = 0;
                        gameEnded = false;
                    }
                }
                // The border, fill and centred strings all move with overSlideX.
                g.setColor(10 , 20, 120);
                g.fillRect(overSlideX+20, overY, screenWidth-40, 80);
                g.setColor(190,225, 255);
                g.fillRect(overSlideX+20, overY+3, screenWidth-40, 74);
                g.setColor(30, 50, 225);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                g.drawString("Game Over", screenWidth / 2 + overSlideX, overY+15, Graphics.TOP|Graphics.HCENTER);
                g.drawString("Your Score " + score, screenWidth / 2 + overSlideX, overY+40, Graphics.TOP|Graphics.HCENTER);

                // The two button images stay fixed at the bottom corners while the panel slides.
                g.drawImage(playAgainImage, 20, screenHeight -18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(submitScoreImage, screenWidth - 20, screenHeight- 18,Graphics.TOP|Graphics.RIGHT);
                return;
            }
        } 
        else
        {
            // Paused frames do no game work: the music is stopped and the PAUSED bar is drawn
            // across the middle.
            if(paused) 
            {
                try{ 
                midlet.music.stop();
                }
                catch(Exception ex){System.out.println("snd stop exception in game");}
                g.setColor(255, 255,0);
                g.drawRect(0, screenHeight / 2 - 14, screenWidth, 21);
                g.setColor(53, 0, 0);
                g.fillRect(0, screenHeight / 2 - 13, screenWidth, 20);
                TextUtil.drawText(g,"PAUSED",screenWidth / 2,screenHeight / 2 - 6,Graphics.TOP|Graphics.LEFT,0,TextUtil.smallFont); 
                g.setClip(0,0,screenWidth,screenHeight);
            }
        }



}

/**
 * Reports overlap when any corner of the second rectangle, or its centre, lies strictly inside the
 * first, so swapping the two arguments can change the answer. With a = (0,0,26,26), b at
 * (26,0,26,26) shares an edge and gives false, while b at (10,10,26,26) gives true through its
 * top-left corner. A second box that covers the first with no corner or centre inside it gives
 * false.
 */
private static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh)
    {
    boolean collide = false;

    // The tests run in order: top-left, top-right, bottom-right and bottom-left corners, then the
    // centre of the second rectangle.
    if(bx > ax && bx < ax + aw && by > ay && by < ay + ah) 
    {
        collide = true;
        
    } 
    else if(bx + bw > ax && bx + bw < ax + aw && by > ay && by < ay + ah) 
    {
       
    collide=true;
    } 
    else if(bx + bw > ax && bx + bw < ax + aw && by + bh > ay && by + bh < ay + ah)
    {
      collide=true;
       
    } 
    else if(bx > ax && bx < ax + aw && by + bh > ay && by + bh < ay + ah) 
    {
         collide=true;
     } 
    else if(bx + bw/2 > ax && bx + bw/2 < ax + aw && by + bh/2 > ay && by + bh/2 < ay + ah) 
    {
             // The centre uses integer halves: bw = 25 puts it at bx + 12.
             collide=true;   
     }
    return collide;
    }


// Reset

    public final void  resetGame()
    {
        // Restores round state for a new game but leaves the game-over panel fields alone, so a
        // slide-out the caller has started keeps running; frameCount 0 restarts the animation and
        // 1600-frame cycles.
        frameCount=0;

// Centring uses the current playerWidth, which keeps the last round's size until the next paint:
// with 40 the player starts at x 100 instead of 107.
playerX=screenWidth/2 - playerWidth/2;
        playerY=screenHeight/2 - playerHeight/2 ;

        pendingDirection=-1;
        direction=4;
        removeIndex=-1;
        hitIndex=-1;
        difficulty=1;   // Initial difficulty
        maxObstacles=10; // Start with few obstacles
        spawnPending=false;
        lives=3;
        score=0;
        eatenCount=0;
        sizeLevel=0;
        collided=false;
        eating=false;
        poisoned=false;
        spawnStopped=false;
        resetDue=false;
        // Emptying the list lets paint refill it one obstacle per frame.
        obstacles.removeAllElements();

    }

/**
 * Releasing any key makes a held direction the facing and clears pendingDirection, so the player
 * stops.
 */
public final void keyReleased(int keyCode)
{
    if(pendingDirection!=-1) direction=pendingDirection;

        pendingDirection=-1;
        
} 


/**
 * Game actions are checked first. Each direction action sets both the held and the facing
 * direction unless spawning has stopped, and every game action returns, FIRE included, with no
 * effect.
 */
public final void keyPressed(int keyCode)
{

// Game-action keys are fully handled here; only other keys fall through to the raw key codes below
switch(getGameAction(keyCode))
    {
                    case Canvas.RIGHT:if(!spawnStopped){
                                            pendingDirection = 6;
                                            direction=pendingDirection;
                                            }
                                            return;
                    case Canvas.LEFT:if(!spawnStopped)
                                            {pendingDirection=4;
                                            direction=pendingDirection;
                                            }
                                            return;
                    case Canvas.UP:if(!spawnStopped)
                                            {pendingDirection=2;
                                            direction=pendingDirection;
                                            }
                                            return;
                    case Canvas.DOWN:if(!spawnStopped)
                                {pendingDirection=8;
                                direction=pendingDirection;
                                }
                                            return;
                    case Canvas.FIRE:
                                            return;
    }

                switch(keyCode)
                    {
        // Digit keys move as the arrows do on devices that give them no game action: the
        // direction codes are the keypad digits themselves.
        case KEY_NUM2:
        case KEY_NUM4:
        case KEY_NUM6:
        case KEY_NUM8:
                            if(!spawnStopped){
                                // MIDP digit key codes are character codes, so KEY_NUM6 - KEY_NUM0
                                // = 6, the code for right.
                                pendingDirection=(byte)(keyCode-KEY_NUM0);
                                direction=pendingDirection;
                                }
                            break;
        // These codes and # pause or resume a running game, or, once the game-over panel is up,
        // confirm it and move to a score screen.
        case -7:
        case -22:
        case 22:
        case KEY_POUND:
                            // Pause toggles only while no game-over panel is showing.
                            if(!gameEnded)
                        {
                            if(paused){
                            paused=false;
                                    }
                                else if(!paused){
                                paused=true;
                        }
                    }
              else if(gameEnded)
                {
                    // The panel fields are set back so it slides in fresh next time, and gameOver
                    // tells the menu that the game was left from this panel.
                    gameEnded=false;
                    overPhase=0;
                    overSlideX=screenWidth;
                    overY=screenHeight/2-60;
                    gameOver=1;
                        System.out.println("RMS.varbestscore=> "+HighScores.bestScore);
                        // The best score is raised and saved only when this round beat it.
                        if(HighScores.bestScore<score){
                        HighScores.bestScore=score;
                        HighScores.saveBestScore();
                            }

                        speed=1;
                        midlet.menu.selection= 0;
                        // The five top scores are reloaded before the comparison, so the choice
                        // uses the stored values.
                        HighScores.loadScores(HighScores.scoreSlot,HighScores.topScores);
                      // A score no higher than any of the five stored entries goes to the menu in
                      // its wannacompete state; a score above at least one of them opens a new
                      // ResultsScreen.
                      if(score<= HighScores.topScores[0] && score<= HighScores.topScores[1] && score <= HighScores.topScores[2] && score<= HighScores.topScores[3] && score<= HighScores.topScores[4])
                        {
                            midlet.menu.selection=0;
                        midlet.menu.scrollOffset=0;
                        midlet.menu.state="wannacompete";
                            midlet.display.setCurrent(midlet.menu);

                        }
                        else
                        {

                            midlet.resultsScreen = new ResultsScreen(midlet);
                            midlet.display.setCurrent(midlet.resultsScreen);
                    
                        }
                                }
                break;



                // These codes and * open the menu's submenu during play, but not while paused. On
                // the game-over panel they save a new best, start the slide-out and reset the
                // round at once.
                case -21:
                case -6:
                case 21:
                case KEY_STAR:
                    if(!gameEnded)
                    {
                        if(!paused)
                        {
                          
                            midlet.menu.scrollOffset=0;
                            midlet.menu.state="submenu";
                            midlet.display.setCurrent(midlet.menu);
                    
                        }
                    }else if(gameEnded)
                    {
                        System.out.println("RMS.varbestscore=> "+HighScores.bestScore);
                            if(HighScores.bestScore<score)
                            {
                                HighScores.bestScore=score;
                                HighScores.saveBestScore();
                            }
                           
                            overPhase=1;
                            // resetGame clears spawnStopped and the obstacle list, so a new round
                            // plays under the panel while it slides away; gameEnded stays true
                            // until the slide-out completes.
                            this.resetGame();

                    }
                    break;
                    }

    }


}
