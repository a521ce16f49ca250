package com.ar.brisarex.utilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Distributor {
    private static Log m_log = LogFactory.getLog("com.ar.brisarex.utilities.Distributor");

    public static final int[] LEVEL_1_SS_WEIGHTING =    { 15  ,6   ,6   ,4   ,4   ,2   ,6   ,6   ,4   ,4   ,8   ,5   ,4   ,4   ,7   ,7   ,5   ,3  };
    public static final int[] LEVEL_1_SS_ID =           { 1   ,2   ,3   ,4   ,5   ,6   ,7   ,8   ,9   ,10  ,11  ,12  ,13  ,14  ,15  ,62  ,63  ,18 };
    public static final int[] LEVEL_1_SS_REMAINDER_RANK={ 0   ,9   ,1   ,2   ,6   ,7   ,8   ,12  ,13  ,16  ,17  ,11  ,3   ,4   ,5   ,10  ,14  ,15 };

    public static final int[] LEVEL_2_SS_WEIGHTING =    { 6    ,4   ,8   ,5   ,6   ,5   ,4   ,3   ,2   ,4   ,5   ,11  ,5   ,6   ,6   ,6   ,6   ,8  };
    public static final int[] LEVEL_2_SS_ID =           { 19   ,20  ,21  ,22  ,23  ,24  ,25  ,56  ,57  ,61  ,58  ,28  ,31  ,33  ,34  ,59  ,60  ,38 };
    public static final int[] LEVEL_2_SS_REMAINDER_RANK={ 6    ,7   ,0   ,1   ,10  ,11  ,12  ,16  ,17  ,13  ,8   ,2   ,4   ,5   ,15  ,14  ,9  ,3 };


    public static final int[] LEVEL_3_SS_WEIGHTING =    { 6   ,4   ,5   ,5   ,10  ,5   ,5   ,10  ,5   ,5   ,5   ,5   ,5   ,5   ,5   ,5   ,5   ,5  };
    public static final int[] LEVEL_3_SS_ID =           { 39  ,40  ,41  ,42  ,43  ,44  ,45  ,46  ,47  ,48  ,49  ,50  ,51  ,52  ,53  ,54  ,55  ,64 };
    public static final int[] LEVEL_3_SS_REMAINDER_RANK={ 4   ,7   ,0   ,1   ,2   ,3   ,5   ,6   ,8   ,9   ,10  ,11  ,12  ,13  ,14  ,15  ,16  ,17 };

    public static void main(String[] args) {
       Distributor dist = new Distributor();
    }

    /*
    * Distributes "total" evenly over the elements, each element receiving total divided by the length of the array
    * rounded down (or 1 from a random start index if total is smaller than the length), capped at caps[i]. The
    * leftover is then spread from the beginning over the elements still below their cap.
    */
    public static int[] evenCapDistribute(int total, int[] caps) {
        int min = 0;
        int base = 0;
        int remainder = 0;
        int len = caps.length;

        if (len == 0) {
            return caps;
        }
        if (total < len) {
            base = 1;
            min = (int) (Math.random() * len);
        }else{
            base = total / len;
            remainder = total % len;
        }

        int[] dist = new int[len];

        for (int i = min; i < len && sumArray(dist) < total; i++) {
            if (base > caps[i]) {
                dist[i] = caps[i];
                remainder += base - caps[i];
            }else{
                dist[i] = base;
            }
        }

        dist = distRemainderFromBeginWithMax(total - sumArray(dist), dist, caps);

        return dist;
    }

    /*
    * Distributes "total" proportionally to the xWeight array. The left overs are then handed out one at a time in
    * the order given by rankOrder.
    */
    public static int[] weightDistribute(int total, int[] xWeight, int[] rankOrder) {
        int base = 0;
        int[] dist = new int[xWeight.length];
        int weight = sumArray(xWeight);
        weight = (weight == 0) ? 100 : weight;  //avoid possible div by zero error
        for (int i = 0; i < xWeight.length; i++) {
            dist[i] = total * xWeight[i] / weight;
        }
        int remainder = total - sumArray(dist);

        if(m_log.isDebugEnabled()) m_log.debug("remainder: " + remainder);
        dist = distRemainderByWeight(remainder, dist, xWeight, rankOrder);
        remainder = total - sumArray(dist);
        if(m_log.isDebugEnabled()) m_log.debug("remainder: " + remainder);
        return dist;
    }

    public static int sumArray(int[] nums) {
        int sum = 0;
        for (int i = 0; i < nums.length; i++) {
            sum += nums[i];
        }
        return sum;
    }

    private static int[] distRemainderFromBegin(int remainder, int[] base) {
        //find integer remainder and add it to elements up to the size of remainder starting at index 0 of base
        int index = 0;
        while(remainder > 0){
            base[index]++;
            remainder--;
            index++;
            if(!(index < base.length)){
                index = 0;
            }
        }
        return base;
    }


    private static int[] distRemainderFromBeginWithMax(int remainder, int[] base, int[] caps){
        int index = 0;
        int lastRemainder = remainder;
        //add the remainder to elements below their cap starting at index 0 of base; stop when a full pass adds nothing
        while(remainder > 0){
            if(m_log.isDebugEnabled()){
              m_log.debug("remainder: " + remainder);
              m_log.debug("index: " + index);
              m_log.debug("maxDistribution: " + caps[index]);
              m_log.debug("distribution: " + base[index]);
            }
            if (base[index] < caps[index]) {
                base[index]++;
                remainder--;
            }

            index++;
            if (!(index < base.length)) {
                index = 0;
                if(lastRemainder == remainder){
                    break;
                }else{
                    lastRemainder = remainder;
                }
            }
        }
        return base;
    }

    private static int[] distRemainderByWeight(int remainder, int[] base, int[] xWeight, int[] rankOrder)
    {
        int totalWeight = sumArray(xWeight);
        int index = 0;
        while(remainder > 0){
            if (totalWeight == 0 || xWeight[rankOrder[index]] > 0){
                base[rankOrder[index]]++;
                remainder--;
            }
            index++;
            if(!(index < base.length)){
                index = 0;
            }
        }
        return base;
    }

    public static int[] distRemainderByCountAvailable(int remainder, int[] base, int[] max, int[] rankOrder){
        int sumMax = sumArray(max);
        int index = 0;
        while(remainder > 0){
            if (sumMax <= sumArray(base)) {
                remainder = 0;
            }else{
                if (max[rankOrder[index]] > base[rankOrder[index]]){
                    base[rankOrder[index]]++;
                    remainder--;
                }
            }
            index++;
            if(!(index < base.length)){
                index = 0;
            }
        }
        return base;
    }
}
