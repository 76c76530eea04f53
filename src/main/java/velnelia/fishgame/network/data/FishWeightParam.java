/*
 * Groups the inputs of one fish weight calculation: a base weight, min and max bounds, ids for the
 * fish, pond and stage, a final weight, and many factors whose names end in R. Each R factor
 * starts at 1.0, as does ranStep, so an object built without setting them holds 1.0 rather than 0.
 */
package velnelia.fishgame.network.data;

public class FishWeightParam {
    public int baseWeight;
    public double minWeight;
    public double maxWeight;
    public int fishType;
    public int pondId;
    public double ranStep = 1.0;
    public double baitR = 1.0;
    public double baitTargetFishR = 1.0;
    public double baitWeatherR = 1.0;
    public double lureR = 1.0;
    public double lureTargetFishR = 1.0;
    public double lureWeatherR = 1.0;
    public double rodR = 1.0;
    public double fishTypeWeatherR = 1.0;
    public double pondWeatherR = 1.0;
    public int stageId;
    public double randomR = 1.0;
    public double nightR = 1.0;
    public double globalWeightR = 1.0;
    public double matchLureR = 1.0;
    public double matchBaitR = 1.0;
    public double bobberR = 1.0;
    public double payEffectR = 1.0;
    public double weatherR = 1.0;
    public double rainR = 1.0;
    public double teamR = 1.0;//战队种鱼加成(鱼重)
    public int fishWeight;
    public double timeEffectR = 1.0;
    public double rodEffectR = 1.0;//鱼竿加成
}
