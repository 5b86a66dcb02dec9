package parser;

public class S99MsgTable {
	
	/**
	 * Severity types stored in MsgTabE.type: _X plain, _ALARM alarm, _FAULT fault.
	 */
	public static final int _X=0;
	public static final int _ALARM=1;
	public static final int _FAULT=2;
	
	static final MsgTabE 
	msg0  = new MsgTabE(0 , "?0",0), 
	msg1  = new MsgTabE(1 , "?1",0), 
	msg2  = new MsgTabE(2 , "тревога %s %g",1), 
	msg3  = new MsgTabE(3 , "норма %s %g",0), 
	msg4  = new MsgTabE(4 , "?4",0), 
	msg5  = new MsgTabE(5 , "?5",0), 
	msg6  = new MsgTabE(6 , "активность %s %g",0), 
	msg7  = new MsgTabE(7 , "?7",0), 
	msg8  = new MsgTabE(8 , "?8",0), 
	msg9  = new MsgTabE(9 , "техническая тревога %s %g",1), 
	msg10 = new MsgTabE(10, "норма %s %g",0), 
	msg11 = new MsgTabE(11, "?11",0), 
	msg12 = new MsgTabE(12, "?12",0), 
	msg13 = new MsgTabE(13, "неисправность %s %g",2), 
	msg14 = new MsgTabE(14, "?14",0), 
	msg15 = new MsgTabE(15, "?15",0), 
	msg16 = new MsgTabE(16, "?16",0), 
	msg17 = new MsgTabE(17, "разряжен аккумулятор",2), 
	msg18 = new MsgTabE(18, "нет 220в",2), 
	msg19 = new MsgTabE(19, "?19",0), 
	msg20 = new MsgTabE(20, "?20",0), 
	msg21 = new MsgTabE(21, "пожар %s %g",1), 
	msg22 = new MsgTabE(22, "норма %s %g",0), 
	msg23 = new MsgTabE(23, "?23",0), 
	msg24 = new MsgTabE(24, "вскрытие %s %g",2), 
	msg25 = new MsgTabE(25, "неисправность %s %g",2), 
	msg26 = new MsgTabE(26, "нет датчика %s",2), 
	msg27 = new MsgTabE(27, "требуется обслуживание %s",2), 
	msg28 = new MsgTabE(28, "температура ниже нормы %s",2), 
	msg29 = new MsgTabE(29, "датчик %s загрязнен",2), 
	msg30 = new MsgTabE(30, "2 датчика на 1 адресе %s",2), 
	msg31 = new MsgTabE(31, "Нет аккумулятора",2), 
	msg32 = new MsgTabE(32, "Не соотв. тип датчика %s",2),
	msg128 = new MsgTabE(128, "Коррекция времени на %d %t",0),
	msg129 = new MsgTabE(129, "Состояние датчика %1",0),
	msg130 = new MsgTabE(130, "Установлен обход датчика",0),
	msg131 = new MsgTabE(131, "Датчик %s %g удален из тревожного списка",0),
	msg132 = new MsgTabE(132, "Датчик вкл/откл",0),
	msg133 = new MsgTabE(133, "Уст.авт.обх.",0),
	msg134 = new MsgTabE(134, "Вых. с опозд.",0),
	msg135 = new MsgTabE(135, "Ошибка постановки %s",0),
	msg136 = new MsgTabE(136, "Постановка %g1",0),
	msg137 = new MsgTabE(137, "Постановка завершена %g1",0),
	msg138 = new MsgTabE(138, "Начало времени входа %g1",0),
	msg139 = new MsgTabE(139, "Снятие %g1",0),
	msg140 = new MsgTabE(140, "?140",0),
	msg141 = new MsgTabE(141, "?141",0),
	msg142 = new MsgTabE(142, "?142",0),
	msg143 = new MsgTabE(143, "?143",0),
	msg144 = new MsgTabE(144, "?144",0),
	msg145 = new MsgTabE(145, "?145",0),
	msg146 = new MsgTabE(146, "?146",0),
	msg147 = new MsgTabE(147, "?147",0),
	msg148 = new MsgTabE(148, "?148",0),
	msg149 = new MsgTabE(149, "?149",0),
	msg150 = new MsgTabE(150, "?150",0),
	msg151 = new MsgTabE(151, "?151",0),
	msg152 = new MsgTabE(152, "?152",0),
	msg153 = new MsgTabE(153, "?153",0),
	msg154 = new MsgTabE(154, "?154",0),
	msg155 = new MsgTabE(155, "?155",0),
	msg156 = new MsgTabE(156, "?156",0),
	msg157 = new MsgTabE(157, "?157",0),
	msg158 = new MsgTabE(158, "?158",0),
	msg159 = new MsgTabE(159, "?159",0),
	msg160 = new MsgTabE(160, "старт системы %v",0),
	msg161 = new MsgTabE(161, "внутренняя ошибка %1 %2",0),
	msg162 = new MsgTabE(162, "?162",0),
	msg163 = new MsgTabE(163, "?163",0),
	msg164 = new MsgTabE(164, "?164",0),
	msg165 = new MsgTabE(165, "?165",0),
	msg166 = new MsgTabE(166, "Короткое замыкание аддресной линии",2),
	msg167 = new MsgTabE(167, "Линия востановлена",0);
	
	
	/**
	 * Position in this array must equal the code, since getDsc and getTp look entries up by index;
	 * codes run 0-32.
	 */
	static final MsgTabE messageTable[]={
	msg0  ,
	msg1  ,
	msg2  ,
	msg3  ,
	msg4  ,
	msg5  ,
	msg6  ,
	msg7  ,
	msg8  ,
	msg9  ,
	msg10 ,
	msg11 ,
	msg12 ,
	msg13 ,
	msg14 ,
	msg15 ,
	msg16 ,
	msg17 ,
	msg18 ,
	msg19 ,
	msg20 ,
	msg21 ,
	msg22 ,
	msg23 ,
	msg24 ,
	msg25 ,
	msg26 ,
	msg27 ,
	msg28 ,
	msg29 ,
	msg30 ,
	msg31 ,
	msg32 
	};

	/**
	 * Holds codes from 128 upward in unbroken order, looked up at code-128; appending an entry
	 * extends the valid range by one.
	 */
	static final MsgTabE systemMessageTable[]={
	msg128 ,
	msg129 ,
	msg130 ,
	msg131 ,
	msg132 ,
	msg133 ,
	msg134 ,
	msg135 ,
	msg136 ,
	msg137 ,
	msg138 ,
	msg139 ,
	msg140 ,
	msg141 ,
	msg142 ,
	msg143 ,
	msg144 ,
	msg145 ,
	msg146 ,
	msg147 ,
	msg148 ,
	msg149 ,
	msg150 ,
	msg151 ,
	msg152 ,
	msg153 ,
	msg154 ,
	msg155 ,
	msg156 ,
	msg157 ,
	msg158 ,
	msg159 ,
	msg160 ,
	msg161 ,
	msg162 ,
	msg163 ,
	msg164 ,
	msg165 ,
	msg166 ,
	msg167
	};
	
	/**
	 * Codes 33-127 and anything past the system table fall through to "?"+code, which getText
	 * treats as unknown.
	 */
	public static String getDsc(int code) {
		if ((code>=0)&&(code<messageTable.length)) {
			return messageTable[code].dsc;
		} else {
			if ((code>=128)&&(code<systemMessageTable.length+128)) {
				return systemMessageTable[code-128].dsc;
			} else {
				return "?"+code;
			}
		}
	}

	/**
	 * Template with the %s, %g1, %g and %v markers removed; %1, %2, %d and %t are left in place.
	 */
	public static String getDsc1(int code) {
		String r=getDsc(code);
		r=r.replaceAll("%s","");
		r=r.replaceAll("%g1","");
		r=r.replaceAll("%g","");
		r=r.replaceAll("%v","");
		return r;
	}

	/**
	 * Unknown codes are typed as _X.
	 */
	public static int getTp(int code) {
		if ((code>=0)&&(code<messageTable.length)) {
			return messageTable[code].type;
		} else {
			if ((code>=128)&&(code<systemMessageTable.length+128)) {
				return systemMessageTable[code-128].type;
			} else {
				return _X;
			}
		}
	}

}
