import javax.microedition.lcdui.Graphics;

public final class ConfigTables
{
  private static int difficulty;
  static byte stageIndex;
  static int status;
  static boolean active;

  private static final int LEFT_WIDTH = 80;
  private static final int BACK_WIDTH = 40;
  private static int INNER_WIDTH = 640 - LEVEL_PANEL_X - LEFT_WIDTH - BACK_WIDTH;
  private static short INNER_CENTER_X = (short)(LEVEL_PANEL_X + (INNER_WIDTH >> 1));

  private static byte[][] BONUS_TEXT = { { 8 }, { 7 } };

  private static int playerX;
  private static int playerY;
  private static boolean spawnEnabled;
  private static boolean spawnReady;

  private static final int SPINNER_COUNT = 128;
  private static final int SPINNER_SHAPE_BARS = 0;
  private static final int SPINNER_SHAPE_ORB = 1;
  private static int[][] spinners = new int[SPINNER_COUNT][6];// 0:shape,1:x,2:y,3:dx,4:dy,5:pulse
  private static double[] spinnerAngle = new double[SPINNER_COUNT];
  private static int[][] spinnerWingOffsets = new int[SPINNER_COUNT][6];
  private static boolean[] spinnerActive = new boolean[SPINNER_COUNT];
  private static boolean[] spinnerDying = new boolean[SPINNER_COUNT];
  private static int[][] burstPalette = { { 0xFFDDDD, 0xFF2222 }, { 0xFFDDEE, 0xFF0088 }, { 0xFFDDFF, 0xEE00EE }, { 0xEEDDFF, 0x8800FF } };

  /**
   * The spinner size comes from field 3 of sprite 103, divided by four. The orb core is half of
   * that.
   */
  private static int SPINNER_BAR_LEN = Draw.spriteInfo[103][3] >> 2;
  private static int SPINNER_ORB_R = SPINNER_BAR_LEN >> 1;
  private static int projectileCount;

  private static final int MAX_PROJ = 3;
  private static final int PROJ_FIELDS = 7;
  private static int[][] projectiles = new int[MAX_PROJ][PROJ_FIELDS];// 0:x,1:y,2:dx,3:dy,4:tile,5:frame,6:ttl
  private static boolean[] projActive = new boolean[MAX_PROJ];
  private static boolean bombShakeActive = false;
  private static int bombFlashHeight = 0;

  private static final int MAX_BURSTS = 32;
  private static final int BURST_FIELDS = 10;
  private static int[][] bursts = new int[MAX_BURSTS][BURST_FIELDS];// 0:x,1:y,2:dx,3:dy,4:type,5:size,6:curSize,7:color,8:wait,9:dir
  private static boolean[] burstActive = new boolean[MAX_BURSTS];

  private static final int MAX_POPUPS = 32;
  private static final int POPUP_FIELDS = 4;
  private static int[][] popups = new int[MAX_POPUPS][POPUP_FIELDS];// 0:x,1:y,2:dir,3:value
  private static boolean[] popupActive = new boolean[MAX_POPUPS];

  static boolean newHighScore;
  static int newHighScoreSlot;
  static int newHighScoreRank;

  private static void spawnSpinner(int shape, int x, int y, int speedFp, boolean aimPlayer, double angle)
  {
    if(!spawnEnabled || !spawnReady)
    {
      return;
    }
    // When all 128 slots are in use, the spawn is dropped without notice.
    for(int i = 0; i < SPINNER_COUNT; i++)
    {
      if(spinnerActive[i])
      {
        continue;
      }
      spinners[i][0] = shape;
      spinners[i][1] = x;
      spinners[i][2] = y;
      spinners[i][5] = 0;
      spinnerAngle[i] = angle;
      if(aimPlayer)
      {
        spinnerAngle[i] = angleTo(x, y) + angle;
      }
      double a = spinnerAngle[i];
      spinners[i][3] = (int)(Math.cos(a) * speedFp);
      spinners[i][4] = (int)(Math.sin(a) * speedFp);
      // The triangle's tip points along the heading. Its rear corners sit at +145° and +215°,
      // symmetric about the back.
      if(shape == SPINNER_SHAPE_BARS)
      {
        spinnerWingOffsets[i][0] = (int)(Math.cos(a) * SPINNER_BAR_LEN);
        spinnerWingOffsets[i][1] = (int)(Math.sin(a) * SPINNER_BAR_LEN);
        a = spinnerAngle[i] + Math.toRadians(145);
        spinnerWingOffsets[i][2] = (int)(Math.cos(a) * SPINNER_BAR_LEN);
        spinnerWingOffsets[i][3] = (int)(Math.sin(a) * SPINNER_BAR_LEN);
        a = spinnerAngle[i] + Math.toRadians(215);
        spinnerWingOffsets[i][4] = (int)(Math.cos(a) * SPINNER_BAR_LEN);
        spinnerWingOffsets[i][5] = (int)(Math.sin(a) * SPINNER_BAR_LEN);
      }
      spinnerActive[i] = true;
      spinnerDying[i] = false;
      return;
    }
  }

  private static void drawSpinners()
  {
    for(int i = 0; i < SPINNER_COUNT; i++)
    {
      if(!spinnerActive[i])
      {
        continue;
      }
      int sx = scaleX(spinners[i][1] >> 8);
      int sy = scaleY(spinners[i][2] >> 8);
      if(!spinnerDying[i])
      {
        switch(spinners[i][0])
        {
          case SPINNER_SHAPE_BARS:
            // The colour alternates between the two shades of palette row 2 every frame.
            int c = burstPalette[2][MainCanvas.frameCount % 2];
            Draw.setColor(c);
            Draw.fillTriangle(sx + spinnerWingOffsets[i][0], sy + spinnerWingOffsets[i][1], sx + spinnerWingOffsets[i][2], sy + spinnerWingOffsets[i][3], sx + spinnerWingOffsets[i][4], sy + spinnerWingOffsets[i][5]);
            break;
          case SPINNER_SHAPE_ORB:
            // The orb size pulses by 0 to 3 pixels on the pulse counter.
            int orb0 = SPINNER_BAR_LEN + spinners[i][5] % 4;
            c = burstPalette[2][1];
            Draw.setColor(c);
            Draw.fillRoundRect(sx - (orb0 >> 1), sy - (orb0 >> 1), orb0, orb0, orb0, orb0);
            int orb1 = SPINNER_ORB_R + spinners[i][5] % 4;
            c = burstPalette[2][0];
            Draw.setColor(c);
            Draw.fillRoundRect(sx - (orb1 >> 1), sy - (orb1 >> 1), orb1, orb1, orb1, orb1);
            break;
        }
      }
      else
      {
        switch(spinners[i][0])
        {
          case SPINNER_SHAPE_BARS:
          case SPINNER_SHAPE_ORB:
            // While dying, the filled core shrinks and the outer ring grows as the pulse field
            // rises.
            int orb0 = SPINNER_BAR_LEN - spinners[i][5];
            int c = burstPalette[2][0];
            Draw.setColor(c);
            Draw.fillRoundRect(sx - (orb0 >> 1), sy - (orb0 >> 1), orb0, orb0, orb0, orb0);
            c = burstPalette[2][1];
            Draw.setColor(c);
            Draw.drawRoundRect(sx - (orb0 >> 1), sy - (orb0 >> 1), orb0, orb0, orb0, orb0);
            int orb1 = SPINNER_ORB_R + spinners[i][5];
            Draw.drawRoundRect(sx - (orb1 >> 1), sy - (orb1 >> 1), orb1, orb1, orb1, orb1);
            break;
        }
      }
    }
  }

  /**
   * Argument order interleaves the axes: x with ox, then y with oy.
   */
  private static int manhattan(int x, int ox, int y, int oy)
  {
    return Math.abs(x - ox) + Math.abs(y - oy);
  }

  // atan2 of the direction from (x, y) towards the player, written out by hand
  private static double angleTo(int x, int y)
  {
    double dy = playerY - y;
    double dx = playerX - x;
    double temp = dy;
    if(Double.isNaN(dy) || Double.isNaN(dx))
    {
      return Double.NaN;
    }
    if(Double.isInfinite(temp))
    {
      if(temp > 0.0D)
      {
        if(Double.isInfinite(dx))
        {
          if(dx > 0.0D)
          {
            return Math.PI / 4D;
          }
          return Math.PI * 3D / 4D;
        }
        if(dx != 0.0D)
        {
          return Math.PI / 2D;
        }
      }
      else
      {
        if(Double.isInfinite(dx))
        {
          if(dx > 0.0D)
          {
            return -(Math.PI / 4D);
          }
          return -(Math.PI * 3D / 4D);
        }
        if(dx != 0.0D)
        {
          return -(Math.PI / 2D);
        }
      }
    }
    else if(temp == 0.0D)
    {
      if(dx > 0.0D)
      {
        return temp;
      }
      if(dx < 0.0D)
      {
        return Math.PI;
      }
    }
    else if(Double.isInfinite(dx))
    {
      if(dx > 0.0D)
      {
        if(temp > 0.0D)
        {
          return 0.0D;
        }
        if(temp < 0.0D)
        {
          return -0.0D;
        }
      }
      else
      {
        if(temp > 0.0D)
        {
          return Math.PI;
        }
        if(temp < 0.0D)
        {
          return -Math.PI;
        }
      }
    }
    else if(dx == 0.0D)
    {
      if(temp > 0.0D)
      {
        return Math.PI / 2D;
      }
      if(temp < 0.0D)
      {
        return -(Math.PI / 2D);
      }
    }
    double tx = dx;
    double ty = temp;
    if(dx < 0.0D)
    {
      tx = -dx;
    }
    if(temp < 0.0D)
    {
      ty = -temp;
    }
    double angle;
    // Divides by the larger of |dx| and |dy| so arcTan gets a ratio of magnitude at most 1. When
    // both are zero (the point is on the player), 0/0 makes the result NaN.
    if(tx > ty)
    {
      angle = arcTan(temp / dx);
    }
    else
    {
      double p = arcTan(dx / temp);
      if(p < 0.0D)
      {
        angle = -(Math.PI / 2D) - p;
      }
      else
      {
        angle = Math.PI / 2D - p;
      }
    }
    // A negative dx shifts the angle by π into the left half-plane. For dx = -1 and dy = 1, the
    // angle is -π/4 before this step and 3π/4 after it.
    if(dx < 0.0D)
    {
      if(temp < 0.0D)
      {
        angle -= Math.PI;
      }
      else
      {
        angle += Math.PI;
      }
    }
    return angle;
  }

  private static double degreesToRadians(int degrees)
  {
    return Math.toRadians(degrees);
  }

  /**
   * Maps a 240-wide logical x to 360 (×1.5). Multiplying before dividing keeps precision, e.g. 101
   * → 151.
   */
  private static int scaleX(int x)
  {
    return x * 360 / 240;
  }

  /**
   * Maps a 320-high logical y to 640 (×2).
   */
  private static int scaleY(int y)
  {
    return y * 640 / 320;
  }

  // Arctangent by range reduction and a rational approximation
  private static double arcTan(double x)
  {
    if(Double.isNaN(x))
    {
      return Double.NaN;
    }
    if(x == 0.0D)
    {
      return x;
    }
    boolean occurred = false;
    boolean large = false;
    int idx = 0;
    // atan is odd, so the sign is stripped here and restored at the end.
    if(x < 0.0D)
    {
      x = -x;
      occurred = true;
    }
    // For x > 1 this uses atan(x) = π/2 - atan(1/x), so the reduction loop only ever sees values
    // up to 1.
    if(x > 1.0D)
    {
      x = 1.0D / x;
      large = true;
    }
    // Each pass turns x into tan(atan(x) - π/6) using √3, so the angle drops by π/6 until it is at
    // most π/12. For x = 1, two passes give about -0.268, whose arctangent is -π/12; adding 2·π/6
    // back gives π/4.
    while(x > 0.2617993877991494D)
    {
      x = (x * 1.732050807569 - 1.0D) * (1.0D / (x + 1.732050807569));
      idx++;
    }
    // Rational approximation of atan on the reduced range |x| ≤ π/12. Its result is corrected by
    // the loops and flags below.
    double temp = x * x;
    double temp2 = temp + 1.4087812D;
    temp2 = 0.55913709D / temp2 + 0.60310579D;
    temp2 -= temp * 0.05160454D;
    double y = temp2 * x;
    // Adds back one π/6 for every reduction pass counted in idx.
    while(idx > 0)
    {
      y += 0.5235987755982988D;
      idx--;
    }
    if(large)
    {
      y = Math.PI / 2D - y;
    }
    if(occurred)
    {
      y = -y;
    }
    return y;
  }

  private static void spawnProjectile(int type, int x, int y)
  {
    for(int i = 0; i < MAX_PROJ; i++)
    {
      if(projActive[i])
      {
        continue;
      }
      projectiles[i][6] = 0;
      projectiles[i][5] = 0;
      projectiles[i][4] = type;
      projectiles[i][0] = x;
      projectiles[i][1] = y;
      // projectileCount cycles the velocity through the four diagonals: (+,+), (-,+), (+,-),
      // (-,-). 1024 is 4 pixels per step in 8-bit fixed point.
      projectiles[i][2] = projectileCount % 2 == 0 ? 1024 : -1024;
      projectiles[i][3] = projectileCount % 4 < 2 ? 1024 : -1024;
      projActive[i] = true;
      projectileCount++;
      return;
    }
  }

  private static void drawProjectiles()
  {
    for(int i = 0; i < MAX_PROJ; i++)
    {
      if(projActive[i])
      {
        int sx = scaleX(projectiles[i][0] >> 8);
        int sy = scaleY(projectiles[i][1] >> 8);
        // Frame 0 is drawn every frame and frame 1 only on even frames. Any other frame value
        // draws nothing.
        if(projectiles[i][5] == 0)
        {
          Draw.drawSprite(96 + projectiles[i][4], sx, sy, 0, 0);
        }
        else if(projectiles[i][5] == 1)
        {
          if(MainCanvas.frameCount % 2 == 0)
          {
            Draw.drawSprite(99 + projectiles[i][4], sx, sy, 0, 0);
          }
        }
      }
    }
  }

  private static void show(int type, boolean player)
  {
    bombShakeActive = true;
    // scaleX(2048) is 3072. Both parameters are ignored.
    bombFlashHeight = scaleX(2048);
  }

  private static void spawnBurst(int x, int y, int dx, int dy, int size, int type, int dir)
  {
    for(int i = 0; i < MAX_BURSTS; i++)
    {
      if(burstActive[i])
      {
        continue;
      }
      bursts[i][0] = x;
      bursts[i][1] = y;
      // Only the velocity is shifted into 8-bit fixed point. x and y are stored as given and are
      // read with >> 8 when drawn.
      bursts[i][2] = dx << 8;
      bursts[i][3] = dy << 8;
      bursts[i][5] = size;
      bursts[i][6] = size;
      bursts[i][4] = 1;
      bursts[i][7] = 0xFFFFEE;
      bursts[i][8] = type;
      bursts[i][9] = dir;
      // Direction 1 starts red and at half size.
      if(dir == 1)
      {
        bursts[i][7] = 0xEE0000;
        bursts[i][6] = size / 2;
      }
      burstActive[i] = true;
      return;
    }
  }

  private static void drawBursts()
  {
    for(int i = 0; i < MAX_BURSTS; i++)
    {
      if(!burstActive[i])
      {
        continue;
      }
      int sx = scaleX(bursts[i][0] >> 8);
      int sy = scaleY(bursts[i][1] >> 8);
      // Field 8 holds the type value from spawnBurst and counts down once per draw call. The burst
      // stays invisible until it reaches zero.
      if(bursts[i][8] > 0)
      {
        bursts[i][8]--;
      }
      else
      {
        Draw.setColor(bursts[i][7]);
        Draw.fillRoundRect(sx - (bursts[i][6] >> 1), sy - (bursts[i][6] >> 1), bursts[i][6], bursts[i][6], bursts[i][6], bursts[i][6]);
      }
    }
  }

  private static void spawnPopup(int x, int y, int value)
  {
    for(int i = 0; i < MAX_POPUPS; i++)
    {
      if(popupActive[i])
      {
        continue;
      }
      popups[i][0] = x;
      popups[i][1] = y;
      popups[i][2] = 1;
      popups[i][3] = value;
      popupActive[i] = true;
      return;
    }
  }

  private static void drawPopups(Graphics g)
  {
    for(int i = 0; i < MAX_POPUPS; i++)
    {
      if(!popupActive[i])
      {
        continue;
      }
      int sx = scaleX(popups[i][0] >> 8);
      int sy = scaleY(popups[i][1] >> 8);
      Draw.drawText(g, 1, (new StringBuffer()).append("+").append(popups[i][3]).toString(), sx, sy, 1, 3, -1);
    }
  }

  /**
   * Three-entry table per level, sorted high to low. slot counts the strictly higher scores, so a
   * new score goes above equal ones. With 500, 300, 100 and a new 300, the table becomes 500, new
   * 300, old 300, and 100 drops off.
   */
  private static void insertScore(int level, int score)
  {
    int slot = 0;
    // The old rows are copied first because the shift below overwrites the entries it reads from.
    int[] tmpScores = new int[3];
    byte[] tmpCodes = new byte[3];
    String[] tmpNames = new String[3];
    for(int i = 0; i < 3; i++)
    {
      tmpScores[i] = GameState.scores[level][i];
      tmpCodes[i] = GameState.codes[level][i];
      tmpNames[i] = GameState.names[level][i];
    }
    for(int i = 0; i < 3; i++)
    {
      if(GameState.scores[level][i] > score)
      {
        slot++;
      }
    }
    newHighScore = false;
    // slot == 3 means the score is below all three entries and nothing is stored.
    if(slot < 3)
    {
      newHighScore = true;
      newHighScoreSlot = slot;
      if(difficulty == 0)
      {
        newHighScoreRank = 0;
      }
      else if(difficulty == 2)
      {
        newHighScoreRank = 4;
      }
      else
      {
        newHighScoreRank = 1 + stageIndex;
      }
      GameState.scores[level][slot] = score;
      GameState.codes[level][slot] = (byte)GameState.nameCount;
      GameState.names[level][slot] = GameState.nameTable[GameState.nameCount];
      for(int i = slot + 1; i < 3; i++)
      {
        GameState.scores[level][i] = tmpScores[i - 1];
        GameState.codes[level][i] = tmpCodes[i - 1];
        GameState.names[level][i] = tmpNames[i - 1];
      }
    }
    // The screen changes state whether or not a record was set.
    Screen.setState(2);
  }

}
